/*
 * Drives the VIP purchase screen against a replacement server that setUp starts and tearDown stops
 * around every test. Each test signs a seeded user in and builds the screen through open(), which
 * waits until three plans are loaded and bound as rows. It then works the screen: choosing a plan,
 * paying by Alipay, by the WeChat app or by WeChat in a browser, being stopped by an unticked
 * agreement or by youth mode, and opening the agreement page. A purchase is judged on the server's
 * order and user records, and through waitForVip on the screen and the cached user row together.
 * tearDown destroys the controller that open() sets, so each test calls open() first.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VipNewActivityMJTest {

    private ReplacementServer server;
    /**
     * Set by open(), which every test calls before tearDown destroys it.
     */
    private ActivityController<VipNewActivityMJ> controller;
    private VipNewActivityMJ activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private void open() throws Exception {
        // Forgets any screen the sign-in queued, so later getNextStartedActivity checks see only
        // what the VIP screen starts.
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        controller = Robolectric.buildActivity(VipNewActivityMJ.class).setup();
        activity = controller.get();
        // Waits for three plans and also for three laid-out children, because cell() reads child
        // views rather than adapter data.
        TestServer.waitUntil(() -> activity.priceList.size() == 3 && activity.priceRecyclerView.getChildCount() == 3);
    }

    private String cell(int position, int id) {
        // Child position matches list position here because all three rows are laid out at once.
        return ((TextView) activity.priceRecyclerView.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Taps 开通 and then a way to pay in the confirmation dialog. */
    private void buy(int payButton) throws Exception {
        activity.payButtonText.performClick();
        // Waits for a dialog that is showing, because reading getLatestDialog right after the tap
        // could find none yet.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(payButton).performClick();
    }

    /** The newest order; waits for it without running the app, so the app sees nothing of it meanwhile. */
    private JsonObject lastOrder() throws Exception {
        // Polls up to 1000 times at 10 ms, about 10 seconds in all. It uses Thread.sleep instead
        // of idling the looper, so no pay callback reaches the app before the test has the order.
        // It returns null if no order appears.
        for (int i = 0; i < 1000 && server.orders.isEmpty(); i++) {
            Thread.sleep(10);
        }
        JsonObject order = null;
        // Keeps the last value met, which is the newest order when server.orders iterates in
        // insertion order.
        for (JsonObject each : server.orders.values()) {
            order = each;
        }
        return order;
    }

    private void waitForVip() throws Exception {
        // The status text, the badge and a stored vip state of "1" must all change, so an update
        // to the screen alone or to the cache alone fails here.
        TestServer.waitUntil(() -> activity.vipStatusText.getText().toString().startsWith("您已开通VIP,将于"));
        assertEquals(View.VISIBLE, activity.vipBadge.getVisibility());
        assertEquals("1", BaseActivity.loadUserDataBean(RuntimeEnvironment.getApplication()).getVipState());
    }

    @Test
    public void plansAreSortedFirstIsChosenAndATapChoosesAnother() throws Exception {
        JsonArray plans = server.config.getAsJsonArray("vipPlans");
        // Rebuilds the configured plans in reverse before open(), so the asserted first-to-third
        // order shows that the screen sorts them itself.
        JsonArray reversed = new JsonArray();
        for (int i = plans.size() - 1; i >= 0; i--) {
            reversed.add(plans.get(i));
        }
        server.config.add("vipPlans", reversed);
        open();

        assertEquals("小林", activity.nickText.getText().toString());
        assertEquals("您尚未开通VIP会员", activity.vipStatusText.getText().toString());
        assertEquals(View.GONE, activity.vipBadge.getVisibility());
        assertEquals("月度会员", cell(0, R.id.tvSeason));
        assertEquals("月度", cell(0, R.id.tvTag));
        assertEquals("￥30", cell(0, R.id.tvPrice));
        assertEquals("普通", cell(0, R.id.tvTime));
        assertEquals("高级", cell(1, R.id.tvTime));
        assertEquals("永久", cell(2, R.id.tvTime));
        assertEquals("30立即开通", activity.payButtonText.getText().toString());
        assertEquals("牵一只30次", activity.priceTitleText.getText().toString());
        assertEquals(View.INVISIBLE, activity.tipText.getVisibility());

        // Tapping the second row moves the choice to id 2. The button gains the ￥88 price, the
        // title gains the count of 80 and the tip becomes visible; for the first plan the tip
        // stayed invisible.
        activity.priceRecyclerView.getChildAt(1).performClick();
        // Runs the work the click posted to the main looper before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.selectedId);
        assertEquals("￥88立即开通", activity.payButtonText.getText().toString());
        assertEquals("牵一只80次", activity.priceTitleText.getText().toString());
        assertEquals(View.VISIBLE, activity.tipText.getVisibility());
        assertEquals(R.drawable.vip_price_select_shape_cssj,
                shadowOf(activity.priceRecyclerView.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void alipayOrderCountsOnlyOnceTheProviderNotifiesIt() throws Exception {
        open();
        buy(R.id.tv_ali_pay);
        // With no result preset, the Alipay call ends in the failure toast. The order already
        // exists on the server with payType "2" and is unpaid, and the user has no vipEnd.
        TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject unpaid = lastOrder();
        assertEquals("2", unpaid.get("payType").getAsString());
        assertFalse(unpaid.get("paid").getAsBoolean());
        assertFalse(server.users.get("13800000001").has("vipEnd"));

        // Clearing the orders lets lastOrder return only the second purchase.
        server.orders.clear();
        // A "9000" result for the next PayTask is not enough on its own. VIP only shows after the
        // server's pay/notify call marks the order, and that call must answer with code 0.
        PayTask.setNextResult("9000");
        buy(R.id.tv_ali_pay);
        JsonObject order = lastOrder();
        assertEquals(0, TestServer.post("pay/notify", "orderId=" + order.get("orderId").getAsString()).get("code").getAsInt());
        waitForVip();
    }

    @Test
    public void wechatAppPaymentReloadsOnItsEvent() throws Exception {
        open();
        buy(R.id.tv_wx_pay);
        JsonObject order = lastOrder();
        // The WeChat path records payType "1". Since WeChat is absent, the screen toasts the
        // install prompt.
        assertEquals("1", order.get("payType").getAsString());
        TestServer.waitUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        TestServer.post("pay/notify", "orderId=" + order.get("orderId").getAsString());
        // Once the server has been notified, the screen reloads when a successful WxPayEvent is
        // posted to the default EventBus.
        EventBus.getDefault().post(new WxPayEvent(true));
        waitForVip();
    }

    @Test
    public void wechatH5OpensTheBrowserAndReloadsOnReturn() throws Exception {
        // Setting wxPayState to 2 switches WeChat to the browser flow. In that flow the screen
        // sets waitingForResult and opens an ACTION_VIEW link that ends in pay/h5 with the order
        // id.
        server.config.addProperty("wxPayState", 2);
        open();
        buy(R.id.tv_wx_pay);
        TestServer.waitUntil(() -> activity.waitingForResult);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        JsonObject order = lastOrder();
        assertTrue(browser.getDataString().endsWith("pay/h5?orderId=" + order.get("orderId").getAsString()));

        TestServer.post("pay/notify", "orderId=" + order.get("orderId").getAsString());
        // Pausing and resuming the activity acts as the return from the browser. The reload it
        // triggers must show VIP and clear waitingForResult.
        controller.pause().resume();
        waitForVip();
        assertFalse(activity.waitingForResult);
    }

    @Test
    public void youthModeAndAnUntickedAgreementStopThePurchase() throws Exception {
        open();
        // Each refusal must come before any order is made, as the empty orders map at the end
        // confirms.
        activity.agreeCheckBox.setChecked(false);
        activity.payButtonText.performClick();
        TestServer.waitUntil(() -> "请先阅读并勾选充值购买协议".equals(ShadowToast.getTextOfLatestToast()));

        activity.agreeCheckBox.setChecked(true);
        // The flag is set on the server after the screen opened, so the refusal shows that the
        // screen picks it up after loading.
        server.users.get("13800000001").addProperty("teenagers", "1");
        activity.payButtonText.performClick();
        TestServer.waitUntil(() -> "青少年模式下无法充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void agreementOpensItsPageAndBackCloses() throws Exception {
        open();
        activity.agreementText.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("充值协议", page.getStringExtra("title"));
        // The extra holds a path relative to server_url. Fetching it over HTTP from the
        // replacement server must return a page that contains the agreement title.
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + page.getStringExtra("url");
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("充值协议"));
        }
        activity.binding.rlBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
