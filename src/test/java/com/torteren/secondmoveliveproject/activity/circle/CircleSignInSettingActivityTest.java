/*
 * Checks the circle sign-in settings screen as phone 13800000003. Each test starts a fresh server,
 * opens the screen the way the list test does and waits for the pool text. It then reads the saved
 * settings and the owner's diamonds straight from the server's JSON.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.*;

import android.widget.TextView;
import com.xttxqq.slpp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import server.ReplacementServer;

/** Circle 1's sign-in settings by its owner 阿雅. */
@RunWith(RobolectricTestRunner.class)
public class CircleSignInSettingActivityTest {

    private ReplacementServer server;
    private CircleSignInSettingActivity page;

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        server = start();
        signIn("13800000003");
        page = CircleSignInListActivityTest.open(CircleSignInSettingActivity.class);
        waitUntil(() -> v(R.id.surplusDiaText).length() > 0);
    }

    private TextView v(int id) {
        return page.findViewById(id);
    }

    private void submit(String pool, String toast) throws Exception {
        v(R.id.surplusDiaInput).setText(pool);
        v(R.id.submitButton).performClick();
        waitUntil(() -> ShadowToast.showedToast(toast));
    }

    /** taskType,(taskContent),manDia,woManDia,surplusDia */
    private String task() {
        // Keeps only the digits and commas of the signIn JSON; its field names carry no digits, so
        // an empty taskContent leaves two commas together, as in "3,,5,0,100".
        return server.circles.get(0).get("signIn").toString().replaceAll("[^0-9,]", "");
    }

    @Test
    public void showsRewardsAndPoolThenBack() throws Exception {
        open();
        assertEquals("100|2|2", v(R.id.surplusDiaText).getText() + "|" + v(R.id.manDiaInput).getText() + "|" + v(R.id.womanDiaInput).getText());
        v(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void savesTaskAndRewards() throws Exception {
        open();
        page.findViewById(R.id.thirdTab).performClick();
        assertEquals(page.getColor(R.color.circle_sign_in), v(R.id.thirdTabText).getCurrentTextColor());
        v(R.id.manDiaInput).setText("5");
        // An empty women's reward is saved as 0, and an empty pool input leaves the pool at 100.
        v(R.id.womanDiaInput).setText("");
        submit("", "设置成功");
        assertTrue(page.isFinishing());
        assertEquals("3,,5,0,100", task());
    }

    @Test
    public void poolTakesOwnersDiamonds() throws Exception {
        open();
        // The owner's seeded diamonds don't cover 50, but 60 do: the pool grows to 100 + 50 = 150
        // and the owner keeps 60 - 50 = 10.
        submit("50", "钻石不足");
        server.users.get("13800000003").addProperty("diamonds", "60");
        submit("50", "设置成功");
        assertEquals("1,,2,2,150|10", task() + "|" + server.users.get("13800000003").get("diamonds").getAsString());
    }
}
