/*
 * Drives the circle sign-in list screen under Robolectric against the replacement server. Each
 * test signs a seeded user in by phone, adds copies of a sign-in post and opens the screen on
 * circle 1's detail. It then polls the main looper until the server's answers show. Between steps,
 * tests edit the server's JSON (rewards, admins) and check what the screen shows next.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.*;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.*;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xttxqq.slpp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rb.CircleViewModel;
import server.ReplacementServer;

/** Circle 1's sign-in page and posts (by the owner 阿雅). */
@RunWith(RobolectricTestRunner.class)
public class CircleSignInListActivityTest {

    private ReplacementServer server;
    private CircleSignInListActivity page;

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String phone, int n) throws Exception {
        // Reuses a running server, so a second open in the same test sees earlier edits to its
        // JSON.
        server = server == null ? start() : server;
        // The first page holds at most 10 rows, so 11 added posts show as 10.
        int rows = Math.min(n, 10);
        while (n-- > 0) {
            // Copies of the third seeded post get ids 10 + n with n counting down, so n = 2 adds
            // ids 11 and then 10.
            JsonObject post = server.posts.get(2).deepCopy();
            post.addProperty("id", 10 + n);
            post.addProperty("trendsLabel", "签到");
            server.posts.add(post);
        }
        signIn(phone);
        page = open(CircleSignInListActivity.class);
        waitUntil(() -> v(R.id.tvReward) != null && count() == rows);
    }

    /** Opens the screen with circle 1 as "data". */
    static <T extends Activity> T open(Class<T> screen) throws Exception {
        // Loads circle 1's detail through the app's view model and passes its data field as the
        // "data" extra; the settings test opens its screen the same way.
        CircleViewModel model = new CircleViewModel();
        model.loadCircleDetail("", "1");
        waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        return Robolectric.buildActivity(screen, new Intent().putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup().get();
    }

    private <T extends View> T v(int id) {
        return page.findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText() + "";
    }

    private int count() {
        return this.<RecyclerView>v(R.id.recyclerView).getAdapter().getItemCount();
    }

    private View row(int id) {
        RecyclerView list = v(R.id.recyclerView);
        // Robolectric does not lay views out on its own; without this call, position 0 has no view
        // holder to read.
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void pageByRoleThenBack() throws Exception {
        open("13800000003", 0);
        assertEquals("男生奖励2钻石，女生奖励2钻石\n奖池剩余100钻石", text(v(R.id.tvReward)));
        v(R.id.tvGo).performClick();
        openNext(page, CircleSignInSettingActivity.class);
        // Raising manDia to 5 on the server before reopening is what the second user's reward text
        // must show.
        server.circles.get(0).getAsJsonObject("signIn").addProperty("manDia", "5");
        open("13800000001", 0);
        assertEquals("签到任务：发布图片|签到奖励：5钻石", text(v(R.id.tvTask)) + "|" + text(v(R.id.tvReward)));
        v(R.id.tvGo).performClick();
        assertNotNull(openNext(page, CircleSignInActivity.class).getIntent().getSerializableExtra("signInData"));
        v(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void listsSignInPostsByPages() throws Exception {
        open("13800000003", 11);
        SmartRefreshLayout refresh = v(R.id.refreshLayout);
        for (Runnable pull : new Runnable[]{refresh::autoLoadMore, refresh::autoRefresh}) {
            // count() is 10 before load more, so the wait is for 11; on the next pass 11 gives 10,
            // as refresh reloads only the first page.
            int size = 21 - count(); // 10 → 11 → 10
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the last indicator has stopped
            pull.run();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            waitUntil(() -> count() == size);
        }
    }

    @Test
    public void likeAndUnlike() throws Exception {
        open("13800000003", 1);
        for (String likes : new String[]{"1", "0"}) {
            row(R.id.ivLike).performClick();
            waitUntil(() -> likes.equals(text(row(R.id.tvLikeNum))));
        }
    }

    @Test
    public void authorOwnerOrAdminDeletes() throws Exception {
        open("13800000001", 2);
        for (String admins : new String[]{"[]", "[1]"}) {
            server.circles.get(0).add("admins", JsonParser.parseString(admins));
            row(R.id.tvMore).performClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llItems)).getChildAt(0).performClick();
            // "[]" has length 2, so with no admins both rows stay after the refusal toast; with
            // "[1]" that toast was already seen, so the wait is for one row left.
            waitUntil(() -> ShadowToast.showedToast("只能删除自己的动态") && count() == (admins.length() == 2 ? 2 : 1));
        }
    }
}
