/*
 * Tests the join page for a non-member on free circle 1 and paid circle 2. open() starts the
 * server, signs in, builds the page with the circle id and waits for the title to load. Paid joins
 * go through Alipay with a preset result and complete when the server is notified of the order,
 * after which the page must finish into the circle home page. The intro video's floating player is
 * checked through its private field and its layout params.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.xttxqq.slpp.R;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.ReplacementServer;
import testing.TestServer;

/** 小林, not a member, on the join page of free circle 1 and paid circle 2. */
@RunWith(RobolectricTestRunner.class)
public class CircleJoinActivityTest {

    private ReplacementServer server;
    private ActivityController<CircleJoinActivity> controller;
    private CircleJoinActivity page;

    @After
    public void tearDown() {
        // A test that already destroyed the activity skips the second destroy.
        if (!page.isDestroyed()) {
            controller.destroy();
        }
        server.stop();
    }

    private void open(String circleId) throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000001");
        controller = Robolectric.buildActivity(CircleJoinActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleJoinActivity.class).putExtra("circle_id", circleId)).setup();
        page = controller.get();
        TestServer.waitUntil(() -> text(R.id.tvTitle).length() > 0);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Polls for up to about ten seconds until more than count orders exist, then returns the one
     * at index count in the map's iteration order. For example, count 1 returns the second order.
     */
    private JsonObject orderAfter(int count) throws Exception {
        for (int i = 0; i < 1000 && server.orders.size() <= count; i++) {
            Thread.sleep(10);
        }
        return server.orders.values().toArray(new JsonObject[0])[count];
    }

    private void assertHomePageOpened() throws Exception {
        TestServer.waitUntil(page::isFinishing);
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidCircleShowsItselfItsPriceAndPayRows() throws Exception {
        open("2");
        // The creation-day text has its digits replaced by n, so the day count does not matter.
        // The fields are joined with '|'.
        assertEquals("摄影圈|ID: 880002|记录生活，交流拍摄技巧。|0条帖子|圈子创建n天，刚刚活跃|19.9|一个月会员", String.join("|",
                text(R.id.tvTitle), text(R.id.tvShortId), text(R.id.tvContent), text(R.id.tvTrendsNum),
                text(R.id.tvCreateDay).replaceAll("\\d+", "n"), text(R.id.tvMoney), text(R.id.tvCycle)));
        // Alipay is preselected on a paid circle.
        assertTrue(page.findViewById(R.id.ivAliPaySelect).isSelected());
    }

    @Test
    public void introVideoPlaysOnceInADraggableFloat() throws Exception {
        open("1");
        View view = page.getFloatView();
        assertNotNull(view.getParent());
        // The private player field is read by reflection to check that the intro plays once, with
        // repeating off.
        Field player = CircleJoinActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(Player.REPEAT_MODE_OFF, ((ExoPlayer) player.get(page)).getRepeatMode());
        int x = page.layoutParams.x;
        int y = page.layoutParams.y;
        // A drag from (100, 100) to (130, 160) moves the float by 30 and 60 pixels in its layout
        // params.
        view.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, 130, 160, 0));
        assertEquals(x + 30, page.layoutParams.x);
        assertEquals(y + 60, page.layoutParams.y);
        // Destroying the page removes the float view from its parent.
        controller.pause().stop().destroy();
        assertNull(view.getParent());
    }

    @Test
    public void freeCircleJoinsAtOnce() throws Exception {
        open("1");
        // A free circle hides the payment section, and joining opens the home page with no order.
        assertEquals(View.GONE, page.findViewById(R.id.llPayContent).getVisibility());
        tap(R.id.tvJoin);
        assertHomePageOpened();
    }

    @Test
    public void paidCircleJoinsOnlyOncePaid() throws Exception {
        open("2");
        // With no pay method selected, joining only shows a toast.
        page.findViewById(R.id.ivAliPaySelect).setSelected(false);
        tap(R.id.tvJoin);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Tapping the Alipay row selects it again.
        tap(R.id.llAliPay);
        tap(R.id.tvJoin);
        // Without a preset result this attempt fails and the page stays open.
        TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        PayTask.setNextResult("9000");
        tap(R.id.tvJoin);
        // The successful attempt creates the second order, index 1, which is then notified paid.
        TestServer.post("pay/notify", "orderId=" + orderAfter(1).get("orderId").getAsString());
        assertHomePageOpened();
    }
}
