/*
 * Tests circle 1's guard ranking screen: the viewer's own standing row, the three-place podium,
 * the list below it and the buy-guard entry. open() signs in and loads circle 1's detail through
 * CircleViewModel. It passes that data as the "data" extra, so the page starts with the circle
 * already in hand.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonParser;
import com.xttxqq.slpp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;

/** Circle 1's guard ranking and the viewer's standing. */
@RunWith(RobolectricTestRunner.class)
public class CircleGuardListActivityTest {

    private ReplacementServer server;
    private CircleGuardListActivity page;

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String phone) throws Exception {
        // The server starts only on the first open, so standings edited between opens survive, and
        // a server a test started itself is reused.
        server = server == null ? TestServer.start() : server;
        TestServer.signIn(phone);
        CircleViewModel model = new CircleViewModel();
        model.loadCircleDetail("", "1");
        TestServer.waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        page = Robolectric.buildActivity(CircleGuardListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleGuardListActivity.class).putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup().get();
    }

    private String texts(int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(((TextView) page.findViewById(id)).getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void standingShowsMeAndNoBuyingForTheOwner() throws Exception {
        open("13800000001");
        assertEquals("小林|0|未上榜|", texts(R.id.tvNick, R.id.tvIntimacy, R.id.tvRankState));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutBuyGuard).getVisibility());
        // A current guardEnd turns the viewer's standing into a listed guard, so reopening shows
        // 已上榜.
        server.standings.get("1>1").addProperty("guardEnd", "2099-12-31");
        open("13800000001");
        assertEquals("已上榜|", texts(R.id.tvRankState));
        open("13800000003");
        // The owner is not offered guard buying.
        assertEquals(View.GONE, page.findViewById(R.id.layoutBuyGuard).getVisibility());
        // Opened with only a circle id, the page has to load the circle itself and still hides
        // buying for the owner.
        page = Robolectric.buildActivity(CircleGuardListActivity.class, new Intent().putExtra("circle_id", "1")).setup().get();
        // Until its guard list (小林 alone) has answered too, so no request is still in flight when the server stops.
        TestServer.waitUntil(() -> texts(R.id.tvNick, R.id.tvNickFirst).equals("阿雅|小林|"));
        assertEquals(View.GONE, page.findViewById(R.id.layoutBuyGuard).getVisibility());
    }

    /** Guards 小5, 小4, 阿雅 (the owner) and user 2, by intimacy. */
    @Test
    public void rankingPutsTheTopThreeOnThePodiumAndOpensBuying() throws Exception {
        server = TestServer.start();
        // Users 4 and 5 are added while users 2 and 3 already exist. Standings for users 2 to 5
        // get intimacy id times 10, so user 5 has 50 and user 2 has 20.
        for (int id = 2; id <= 5; id++) {
            if (id > 3) {
                server.users.put("1380000000" + id, JsonParser.parseString("{id:" + id + ",nick:'小" + id + "'}").getAsJsonObject());
            }
            server.standings.put("1>" + id, JsonParser.parseString("{guardEnd:'2099-12-31',guardLevel:1,intimacy:" + id * 10 + "}")
                    .getAsJsonObject());
        }
        open("13800000001");
        RecyclerView list = page.findViewById(R.id.rvGuardList);
        // Only the fourth guard, with intimacy 20, falls below the podium, so the list has one
        // child.
        TestServer.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("小5|50|小4|40|阿雅|30|", texts(R.id.tvNickFirst, R.id.tvIntimacyFirst, R.id.tvNickSecond,
                R.id.tvIntimacySecond, R.id.tvNickThird, R.id.tvIntimacyThird));
        assertEquals("20", ((TextView) list.getChildAt(0).findViewById(R.id.tv_intimacy)).getText().toString());

        page.findViewById(R.id.tvBuyGuard).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(CircleGuardVipBuyActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen receives the circle data as a serializable extra.
        assertNotNull(buy.getSerializableExtra("data"));
    }
}
