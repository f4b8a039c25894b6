/*
 * Tests the guard purchase screen for circle 1 as a signed-in non-owner. setUp calls createOrder
 * and loadCircleDetail on a CircleViewModel, waits for the detail, and starts the screen with it
 * as the "data" extra. pay() drives the pay dialog and returns the new order.
 * assertBackOnTheCircle then checks that the screen finished into the circle page and that guard
 * level 1 was stored.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.xttxqq.slpp.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;

/** 小林 joins circle 1 and buys its guard membership. */
@RunWith(RobolectricTestRunner.class)
public class CircleGuardVipBuyActivityTest {

    private ReplacementServer server;
    /**
     * Kept so tearDown can destroy the activity before the server stops.
     */
    private org.robolectric.android.controller.ActivityController<CircleGuardVipBuyActivity> controller;
    private CircleGuardVipBuyActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000001");
        CircleViewModel model = new CircleViewModel();
        model.createOrder("1", "1");
        model.loadCircleDetail("1", "1");
        TestServer.waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        controller = Robolectric.buildActivity(CircleGuardVipBuyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleGuardVipBuyActivity.class).putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup();
        page = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private String texts(int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(((TextView) page.findViewById(id)).getText()).append('|');
        }
        return all.toString();
    }

    /** Pays with 0 Alipay or 1 WeChat; waits for the order without running the app. */
    private JsonObject pay(int way) throws Exception {
        // Clearing the orders makes the one created by this click the only entry, so
        // iterator().next() returns it.
        server.orders.clear();
        page.findViewById(R.id.btnPay).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llItems)).getChildAt(way).performClick();
        // Picking a row must close the pay dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Polls for up to about ten seconds (1000 times 10 ms). If no order arrives, next() throws
        // NoSuchElementException.
        for (int i = 0; i < 1000 && server.orders.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return server.orders.values().iterator().next();
    }

    private void assertBackOnTheCircle() throws Exception {
        TestServer.waitUntil(page::isFinishing);
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The viewer's standing in circle 1, key "1>1", holds guardLevel 1 after the default month
        // plan.
        assertEquals(1, server.standings.get("1>1").get("guardLevel").getAsInt());
    }

    @Test
    public void offerShowsPricesAndEquitiesWithTheMonthChosen() {
        // Month, year and permanent prices, followed by the month plan's validity and level text,
        // joined with '|'.
        assertEquals("￥30|￥298|￥998|开通后有效期延至一个月后|开通我的 LV1 守护|",
                texts(R.id.tvMonthPrice, R.id.tvYearPrice, R.id.tvEternityPrice, R.id.tvValidity, R.id.tvDesc));
        // The equity list shows five rows.
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.rvEquity)).getAdapter().getItemCount());
    }

    @Test
    public void choosingAPlanHighlightsItAndSaysWhatItGives() {
        page.findViewById(R.id.planYear).performClick();
        // The chosen plan gets the selected background.
        assertEquals(R.drawable.circle_shape_vip_buy_select,
                shadowOf(page.findViewById(R.id.planYear).getBackground()).getCreatedFromResId());
        assertEquals("开通后有效期延至十二个月后|开通我的 LV12 守护|", texts(R.id.tvValidity, R.id.tvDesc));
        page.findViewById(R.id.planEternity).performClick();
        assertEquals("开通后有效期永久|开通我的 LV1314 守护|", texts(R.id.tvValidity, R.id.tvDesc));
    }

    @Test
    public void alipayGoesBackToTheCircleOncePaid() throws Exception {
        // With no preset result the first Alipay attempt fails and the screen stays open.
        assertEquals("guard", pay(0).get("kind").getAsString());
        TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // With 9000 preset, a second pay clears the orders, creates a fresh order and notifies it
        // paid, which lets the screen finish.
        PayTask.setNextResult("9000");
        TestServer.post("pay/notify", "orderId=" + pay(0).get("orderId").getAsString());
        assertBackOnTheCircle();
    }

    /** The mended slip: the screen is registered for WxPayEvent. */
    @Test
    public void wechatPaymentReturnsThroughItsEvent() throws Exception {
        // WeChat is not installed here, so the toast shows. The order is then notified paid and a
        // successful WxPayEvent brings the screen back.
        JsonObject order = pay(1);
        TestServer.waitUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.post("pay/notify", "orderId=" + order.get("orderId").getAsString());
        EventBus.getDefault().post(new WxPayEvent(true));
        assertBackOnTheCircle();
    }
}
