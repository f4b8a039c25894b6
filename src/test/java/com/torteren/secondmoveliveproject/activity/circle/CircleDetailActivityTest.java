/*
 * Exercises the home page of circle 1 against the replacement server, signed in either as the
 * owner or as another member. Each test opens the page through open(), which signs in, clears any
 * activity that sign-in queued, builds the activity and waits for the post list to fill. The
 * helpers then read views, lay out recycler rows so they exist, find dialogs by the text they
 * show, and wait for orders the server records. A payment completes when the test posts to the
 * server's pay/notify route and, for WeChat, also posts a WxPayEvent.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestServer.waitUntil;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;
import testing.TestServer;

/** A circle's home page (circle 1, which OWNER owns), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {

    private static final String OWNER = "13800000003";
    private static final String OTHER = "13800000001";

    private ReplacementServer server;
    /**
     * Kept so tearDown can drive the activity through pause, stop and destroy, and so tests can
     * pause and resume to make the page reload.
     */
    private ActivityController<CircleDetailActivity> controller;
    private CircleDetailActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Every test calls open(), which sets controller before this runs. The activity is
        // destroyed before the server stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    private void open(String phone) throws Exception {
        // Whatever signIn returns is shadowed and its queue of started activities cleared, so
        // opened() later sees only what the circle page itself starts.
        shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("circle_id", "1");
        controller = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup();
        page = controller.get();
        // A non-empty post list shows that the first page of posts has arrived.
        waitUntil(() -> count() > 0);
    }

    private String token() {
        // The token signIn stored in the "share_data" preferences, so raw server requests act as
        // the signed-in user.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).getString("token", "");
    }

    private <T extends View> T v(int id) {
        return page.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return v(R.id.recyclerView);
    }

    private void tap(int id) {
        v(id).performClick();
    }

    private void label(int i) {
        row(v(R.id.rvLabels), i).performClick();
    }

    private int vis(int id) {
        return v(id).getVisibility();
    }

    private int count() {
        return items(R.id.recyclerView);
    }

    private int items(int id) {
        return ((RecyclerView) v(id)).getAdapter().getItemCount();
    }

    private void tapRow(int i, int id) {
        row(i).findViewById(id).performClick();
    }

    private View row(int i) {
        return row(list(), i);
    }

    /**
     * Measuring and laying out at a fixed 480 by 4000 size makes the RecyclerView bind view
     * holders, which it does not do while it has no layout. A position that falls outside that
     * height has no holder, so the lookup returns null and itemView throws a NullPointerException.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Depth-first search for the first view of the given type whose text starts with the given
     * prefix. A null prefix matches any view of the type, and a non-null prefix requires the type
     * to be a TextView or a subclass of one.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        T found = type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text)) ? type.cast(view) : null;
        // The loop stops at the first child subtree that yields a match, so the earliest match in
        // child order wins.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type, text);
        }
        return found;
    }

    /**
     * Polls until some showing dialog contains text starting with the prefix. When several match,
     * the last one in shown order is kept, because forEach overwrites the slot.
     */
    private Dialog dialog(String text) throws Exception {
        // A one-element array lets the lambda store its result, since a captured local must be
        // effectively final.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && shows(d, text)).forEach(d -> found[0] = d);
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), TextView.class, text) != null;
    }

    /**
     * Sleeps, runs a second's worth of scheduled main-looper work, then counts every dialog ever
     * shown that contains the prefix. Unlike dialog(), it does not filter on isShowing, so an
     * empty prefix counts all shown dialogs.
     */
    private long shown(String text) throws Exception {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getShownDialogs().stream().filter(d -> shows(d, text)).count();
    }

    /**
     * Waits for a dialog showing the item, then clicks the first text view in it whose text starts
     * with the item.
     */
    private void choose(String item) throws Exception {
        find(dialog(item).getWindow().getDecorView(), TextView.class, item).performClick();
    }

    /**
     * Waits until the order count exceeds the given number, then returns the last value in the
     * map's iteration order as the newest order.
     */
    private JsonObject order(int before) throws Exception {
        waitUntil(() -> server.orders.size() > before);
        return server.orders.values().stream().reduce((a, b) -> b).get();
    }

    private void paid(JsonObject order) throws Exception {
        // Simulates the payment provider's callback to the server for that order id.
        TestServer.post("pay/notify", "orderId=" + order.get("orderId").getAsString());
    }

    /**
     * Pops the next started activity and checks its target class. Each call consumes one intent,
     * so calls must follow the order in which the page starts screens.
     */
    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles the main looper for two seconds before and after the pull, so the work scheduled on
     * each side of it runs.
     */
    private void pull(Runnable pull) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pull.run();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void showsTheCircleAndRecordsTheVisit() throws Exception {
        open(OTHER);
        assertEquals("读书会", text(R.id.tvName));
        assertEquals("ID: 880001", text(R.id.tvShortId));
        assertEquals("2条帖子", text(R.id.tvTrendsNum));
        // The expected day count is today minus a fixed creation day, so the check holds on
        // whatever day the test runs.
        assertEquals("圈子创建" + (LocalDate.now().toEpochDay() - LocalDate.of(2026, 1, 10).toEpochDay()) + "天", text(R.id.tvCreateDay));
        assertEquals(2, items(R.id.banner));
        waitUntil(() -> vis(R.id.rvOnlineUsers) == View.VISIBLE && items(R.id.rvOnlineUsers) == 1);
        // The visit is recorded with the viewer's id as a long, and OTHER has id 1.
        assertEquals(1L, server.visits.get("1").get(0).get("userId"));
    }

    @Test
    public void noticeShowsUntilReadSignInOnce() throws Exception {
        open(OWNER);
        dialog("读书会公告");
        dialog("今日还未签到");
        // A pause and resume before the notice is confirmed shows the notice a second time, which
        // makes two in total.
        controller.pause().resume();
        assertEquals(2, shown("读书会公告"));
        dialog("读书会公告").findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> !server.standings.get("1>3").get("noticeRead").getAsString().isEmpty());
        // Once the server records noticeRead for the owner in circle 1 (key "1>3"), resuming shows
        // neither the notice nor another sign-in reminder.
        controller.pause().resume();
        assertEquals(2, shown("读书会公告"));
        assertEquals(1, shown("今日还未签到"));
    }

    @Test
    public void labelsSwitchTheList() throws Exception {
        TestServer.signIn(OWNER);
        // The two existing posts plus nine new ones make eleven, so the first page holds ten and
        // one load-more brings the eleventh.
        for (int i = 0; i < 9; i++) {
            TestServer.post("app/dynamicNew", "imageType=1&image=a.png&lon=1&message=m" + i + "&token=" + token());
        }
        open(OWNER);
        assertEquals(10, count());
        SmartRefreshLayout refresh = v(R.id.refreshLayout);
        pull(refresh::autoLoadMore);
        waitUntil(() -> count() == 11);
        // A refresh drops the list back to the first page of ten.
        pull(refresh::autoRefresh);
        waitUntil(() -> count() == 10);
        // Each label switches the list to its own content. Label 1 narrows it to one post, and
        // labels 2 and 3 are told apart by the text of the first row.
        label(1);
        waitUntil(() -> count() == 1);
        label(2);
        waitUntil(() -> "读书会·深圳市南山区".equals(text(row(0), R.id.tvContent)));
        label(3);
        waitUntil(() -> "深圳市南山区".equals(text(row(0), R.id.tvContent)) && count() == 1);
    }

    @Test
    public void maskedLabelsOpenByGuardOrPay() throws Exception {
        open(OTHER);
        label(2);
        // Label 2 is guarded, so a non-guard sees the mask over the list with the guard tip.
        waitUntil(() -> vis(R.id.layoutMask) == View.VISIBLE);
        assertEquals("圈主设置了守护，需要守护才能开启此功能", text(R.id.tvMaskTip));
        tap(R.id.btnUnlock);
        opened(CircleGuardVipBuyActivity.class);
        // The guard is bought directly through the server by joining, creating a guard order and
        // notifying it paid. Since no order existed before, it is order 0.
        TestServer.post("app/circle/join", "groupId=1&token=" + token());
        TestServer.post("app/circle/order", "kind=guard&groupId=1&payType=1&planType=1&token=" + token());
        paid(order(0));
        // Resuming reloads the circle so the new guard standing takes effect.
        controller.pause().resume();
        label(3);
        waitUntil(() -> "圈主设置了付费，需要付费才能开启此功能".equals(text(R.id.tvMaskTip)));
        tap(R.id.btnUnlock);
        // WeChat is not installed here, so the page shows its toast, but the order is still
        // created as the second order, index 1. The mask stays until that order is notified paid
        // and a successful WxPayEvent arrives.
        choose("微信");
        waitUntil(() -> ShadowToast.showedToast("请先安装微信"));
        assertEquals(View.VISIBLE, vis(R.id.layoutMask));
        paid(order(1));
        EventBus.getDefault().post(new WxPayEvent(true));
        waitUntil(() -> vis(R.id.layoutMask) == View.GONE && vis(R.id.refreshLayout) == View.VISIBLE);
    }

    @Test
    public void aMaskedPostLabelStaysMaskedWhenItsAnswerComes() throws Exception {
        // Label 1 of circle 1 is edited in the server data before opening, so it comes back masked
        // with cityChatType 3. The page then answers with the pay-required toast and keeps the
        // mask.
        JsonObject books = server.circles.get(0).getAsJsonArray("trendsLabelNew").get(1).getAsJsonObject();
        books.addProperty("isMask", 1);
        books.addProperty("cityChatType", 3);
        open(OTHER);
        label(1);
        waitUntil(() -> ShadowToast.showedToast("圈主设置了付费，需要付费才能开启此功能"));
        assertEquals(View.VISIBLE, vis(R.id.layoutMask));
    }

    @Test
    public void likeAndUnlikeChangeTheIconAndCount() throws Exception {
        open(OWNER);
        // The first tap likes the post, giving count 1 and the liked icon. The second tap unlikes
        // it, back to 0 and the plain icon.
        for (String count : new String[]{"1", "0"}) {
            tapRow(0, R.id.ivLike);
            waitUntil(() -> count.equals(text(row(0), R.id.tvLikeNum)));
            ImageView icon = row(0).findViewById(R.id.ivLike);
            assertEquals(count.equals("1") ? R.drawable.ic_circle_like : R.drawable.ic_circle_no_like,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void paidPostShowsAsBoughtOnceAlipayPaid() throws Exception {
        open(OTHER);
        assertEquals("付费内容，解锁后可见", text(row(1), R.id.tvContent));
        tapRow(1, R.id.tvUnlock);
        choose("支付宝");
        // Without a preset result the first Alipay attempt fails, so the failure toast shows and
        // the row keeps its unlock button.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tvUnlock).getVisibility());

        // 9000 is set as the next Alipay result, and the page treats that result as success. The
        // order is the second one, index 1, because the failed attempt also created an order.
        PayTask.setNextResult("9000");
        tapRow(1, R.id.tvUnlock);
        choose("支付宝");
        paid(order(1));
        waitUntil(() -> row(1).findViewById(R.id.tvUnlock).getVisibility() != View.VISIBLE);
        pull(((SmartRefreshLayout) v(R.id.refreshLayout))::autoRefresh);
        waitUntil(() -> "周末去海边看日落".equals(text(row(1), R.id.tvContent)));
        // The server's standing for OTHER in circle 1 (key "1>1") now lists post 1 as bought.
        assertEquals(1, server.standings.get("1>1").getAsJsonArray("bought").get(0).getAsInt());
    }

    @Test
    public void moreMenuPinsForTheOwnerAndDeletes() throws Exception {
        open(OWNER);
        // The owner's more menu on the first row includes 精华, which confirms the owner menu is up.
        // Choosing 置顶 pins the post, and its tag reads 置顶 with a trailing space.
        tapRow(0, R.id.tvMore);
        dialog("精华");
        choose("置顶");
        waitUntil(() -> "置顶 ".equals(text(row(0), R.id.tvTag)));
        tapRow(0, R.id.tvMore);
        // After pinning, the menu offers 取消置顶 instead. Deleting leaves one row, and post 3 is gone
        // from the server.
        dialog("取消置顶");
        choose("删除");
        waitUntil(() -> count() == 1);
        assertTrue(server.posts.stream().noneMatch(post -> post.get("id").getAsLong() == 3));
    }

    @Test
    public void wechatIsCopiedOrPaidFor() throws Exception {
        server.config.addProperty("wxPayState", 2);
        open(OWNER);
        tap(R.id.btnWechat);
        // For the owner the contact dialog shows the WeChat id directly, and its left button
        // copies that id to the clipboard.
        dialog("联系方式：dushuhui_aya").findViewById(R.id.tvLeft).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("dushuhui_aya", page.getSystemService(ClipboardManager.class).getText().toString());

        open(OTHER);
        tap(R.id.btnWechat);
        // For OTHER the dialog offers a paid unlock. Paying with WeChat starts a VIEW intent whose
        // data ends with the new order id.
        dialog("查看微信需要6元，立刻解锁").findViewById(R.id.tvConfirm).performClick();
        choose("微信");
        JsonObject order = order(0);
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(browser.getAction()) && browser.getDataString().endsWith(order.get("orderId").getAsString()));
        paid(order);
        // After the order is notified paid and the page resumes, shown("") flushes the looper. The
        // button then shows the contact id without asking for payment.
        controller.pause().resume();
        shown("");
        tap(R.id.btnWechat);
        dialog("联系方式：dushuhui_aya");
    }

    /**
     * Opens the publish picker, selects an index in its NumberPicker and confirms. Index 0 opens
     * the post form and index 1 the travel form. The looper is idled so the start is queued before
     * opened() reads it.
     */
    private void publish(int index) {
        tap(R.id.btnPublish);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker values = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        assertEquals("发布帖子,发布城市达人", String.join(",", values.getDisplayedValues()));
        values.setValue(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishMenuOpensTheForms() throws Exception {
        open(OWNER);
        publish(0);
        opened(CircleReleaseDynamicActivity.class);
        publish(1);
        Intent travel = opened(CircleReleaseTravelActivity.class);
        // The travel form receives circle 1 as a long extra and release type 2.
        assertEquals(1L, travel.getLongExtra("data_circle_id", 0));
        assertEquals(2, travel.getIntExtra("release_type", 0));
    }

    @Test
    public void buttonsShareAndCircleChanges() throws Exception {
        open(OWNER);
        // At first, for the owner, the update button is hidden and the share button is visible on
        // posts.
        assertEquals(View.GONE, vis(R.id.btnUpdate));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvShare).getVisibility());
        tap(R.id.btnSetting);
        opened(CircleManageActivity.class);
        tap(R.id.btnLookAtMe);
        opened(LookAtMeActivity.class);
        tap(R.id.btnGuardList);
        opened(CircleGuardListActivity.class);

        // A fresh copy of circle 1 is edited with a new name, isShare 0, groupState 0 and a fifth
        // label with id 7, then posted as a CircleInfoChangeEvent. The checks right after rely on
        // the page handling the event on the posting thread.
        JsonObject circle = TestServer.post("app/circle/detail", "groupId=1&token=" + token()).getAsJsonObject("data");
        circle.addProperty("minGroupName", "读书会2");
        circle.addProperty("isShare", 0);
        circle.addProperty("groupState", 0);
        circle.getAsJsonArray("trendsLabelNew").add(new Gson().fromJson("{id: 7, content: 签到}", JsonObject.class));
        EventBus.getDefault().post(new CircleInfoChangeEvent(new Gson().fromJson(circle, CircleBean.class)));
        assertEquals("读书会2", text(R.id.tvName));
        assertEquals(View.GONE, row(0).findViewById(R.id.tvShare).getVisibility());
        // The update button now opens the update screen, and the added label at index 4 opens the
        // sign-in list.
        tap(R.id.btnUpdate);
        opened(CircleUpdateActivity.class);
        label(4);
        opened(CircleSignInListActivity.class);
        tap(R.id.ivBack);
        assertTrue(page.isFinishing());
    }
}
