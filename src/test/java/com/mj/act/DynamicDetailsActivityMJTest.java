/*
 * Drives the post-detail activity under Robolectric against a replacement server that setUp starts
 * fresh for every test. Each test checks both the page's views and the server's in-memory posts,
 * comments, users and orders. A test signs in by phone, opens the page for a post id through open,
 * and uses TestServer.waitUntil for replies that arrive off the main thread. It idles the main
 * looper where the refresh layout needs time to pass. Tests that rebuild the page reassign
 * controller, so tearDown destroys the latest one before stopping the server.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.tauth.Tencent;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.event.DynamicEvent;
import com.torteren.secondmoveliveproject.lookimage.ImageLookActivity;
import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import server.ReplacementServer;
import testing.TestServer;

/** A post's page, opened from a list as the app does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsActivityMJTest {

    private ReplacementServer server;
    /**
     * Destroyed in tearDown only when non-null, so a test that destroys the page itself clears
     * this to avoid a second teardown.
     */
    private ActivityController<DynamicDetailsActivityMJ> controller;
    private DynamicDetailsActivityMJ page;
    /**
     * Set by onEvent while this test object is registered on the default EventBus.
     */
    private DynamicEvent event;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(String phone, String dongtaiId) throws Exception {
        // Drops the activities started during sign-in, so later getNextStartedActivity calls see
        // only what this page starts.
        shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivityMJ.class).putExtra("dongtaiId", dongtaiId);
        controller = Robolectric.buildActivity(DynamicDetailsActivityMJ.class, intent).setup();
        page = controller.get();
        // the comments' first page has come (the seeded posts have none)
        TestServer.waitUntil(() -> page.state_layout.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the server's own JsonObject, so edits made through it reach the next fetch, and null
     * once the post has been removed.
     */
    private JsonObject post(int id) {
        return server.posts.stream().filter(p -> p.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    private String token() {
        // The signed-in session token, or an empty string when none is stored; tests append it to
        // requests they send to the server directly.
        return page.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", "");
    }

    private View comment(int position) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 320 by 4000 layout then creates
        // holders for the rows that fit. A position outside that area has no holder, so the
        // itemView call throws NullPointerException.
        page.RecyclerView_plun.measure(0, 0);
        page.RecyclerView_plun.layout(0, 0, 320, 4000);
        return page.RecyclerView_plun.findViewHolderForAdapterPosition(position).itemView;
    }

    private void send(String text) {
        // Taps the comment bar first, as a user would, before typing and tapping send.
        page.viewBinding.llComment.performClick();
        page.ed_text.setText(text);
        page.viewBinding.tvSend.performClick();
    }

    @Test
    public void showsThePostAndItsCircleAndRefusesAnUnknownOne() throws Exception {
        open("13800000001", "3");
        assertEquals("阿雅", page.tvNick.getText().toString());
        assertEquals("读书会的新书单", page.tv_con.getText().toString());
        assertEquals("圈子：读书会", page.tv_qun.getText().toString());
        assertEquals("+关注", page.gz_tv.getText().toString());
        assertEquals(1, page.rvImages.getAdapter().getItemCount());
        page.circle_layout.performClick();
        Intent circle = shadowOf(page).getNextStartedActivity();
        assertEquals(CircleJoinActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("1", circle.getStringExtra("circle_id"));

        // Post 99 is not on the server, so the page is expected to report it missing with a toast.
        DynamicDetailsActivityMJ unknown = Robolectric.buildActivity(DynamicDetailsActivityMJ.class, new Intent().putExtra("dongtaiId", "99")).setup().get();
        TestServer.waitUntil(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the like button shows before any post has come, and a tap sends nothing
        unknown.viewBinding.llLike.performClick();
        assertEquals("0", unknown.tv_likenum.getText().toString());
    }

    @Test
    public void aFailedCommentPageStopsTheIndicatorAndIsAskedForAgain() throws Exception {
        open("13800000003", "1");
        // With the server stopped, the next load-more request fails.
        server.stop();
        page.refreshLayout.autoLoadMore();
        // Advances the paused main looper's clock so the refresh layout's delayed start runs and
        // the request actually goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // pageNo at 1 after the failure shows the counter has not moved past the failed page. The
        // second idle lets the indicator finish before its state is checked.
        TestServer.waitUntil(() -> page.pageNo == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, page.refreshLayout.getState());
    }

    @Test
    public void commentsAreAddedRepliedLikedPagedAndDeleted() throws Exception {
        open("13800000003", "1");
        send("");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 11; i++) {
            // Eleven comments go straight to the server, one more than the first page holds. The
            // next refresh shows 10 of them and a load-more brings in the 11th.
            TestServer.post("app/dynamicallyComment", "dongtaiId=1&message=第" + i + "条&token=" + token());
        }
        page.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitUntil(() -> page.list_pinlun.size() == 10);
        // Lets the refresh finish before load-more is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.refreshLayout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitUntil(() -> page.list_pinlun.size() == 11);

        send("新评论");
        // Sending reloads from the first page: 12 comments now exist, but the list holds 10 again,
        // with the new comment first.
        TestServer.waitUntil(() -> "".equals(page.ed_text.getText().toString()) && "新评论".equals(page.list_pinlun.get(0).getMessage()));
        assertEquals(10, page.list_pinlun.size());
        assertEquals("12", post(1).get("commentnum").getAsString());
        assertEquals("1", page.tv_pinglunnum.getText().toString());
        // Index 11 is the comment just sent, after the 11 posted above at indices 0 to 10. It is
        // the server's own object, so the reply and like changes below show on it.
        JsonObject added = server.comments.get(11);

        comment(0).findViewById(R.id.tvReply).performClick();
        page.ed_text.setText("回复你");
        page.viewBinding.tvSend.performClick();
        TestServer.waitUntil(() -> page.list_pinlun.get(0).getReplies().size() == 1);
        assertEquals(1, added.getAsJsonArray("replies").size());

        comment(0).findViewById(R.id.ivLike).performClick();
        TestServer.waitUntil(() -> page.list_pinlun.get(0).getNum() == 1);
        assertEquals(1, added.getAsJsonArray("likers").size());

        comment(0).findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation in a dialog before anything is sent.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvConfirm).performClick();
        TestServer.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.comments.contains(added));
    }

    @Test
    public void likingAndFollowingAreKeptByTheServer() throws Exception {
        open("13800000001", "1");
        page.viewBinding.llLike.performClick();
        TestServer.waitUntil(() -> "1".equals(page.tv_likenum.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", post(1).get("givenum").getAsString());
        page.gz_tv.performClick();
        TestServer.waitUntil(() -> "已关注".equals(page.gz_tv.getText().toString()));
        // Following post 1's author raises that author's fansnum on the server, stored under phone
        // 13800000003.
        assertEquals("1", server.users.get("13800000003").get("fansnum").getAsString());
    }

    @Test
    public void authorDeletesTheirPostAndTheListsAreTold() throws Exception {
        open("13800000003", "2");
        // Registered only for this test, so onEvent records the DynamicEvent the page posts when
        // the post is deleted.
        EventBus.getDefault().register(this);
        page.viewBinding.ivMore.performClick();
        page.view_remove2.findViewById(R.id.ll_remove).performClick();
        TestServer.waitUntil(page::isFinishing);
        // The page is destroyed and controller cleared here. Unregistering comes before the
        // asserts, so a failing check leaves nothing registered on the shared EventBus.
        controller.pause().stop().destroy();
        controller = null;
        EventBus.getDefault().unregister(this);
        assertTrue(event.deleted);
        assertEquals(2, event.data.getId());
        assertEquals(null, post(2));
    }

    @Subscribe
    public void onEvent(DynamicEvent event) {
        // Keeps the last event; @Subscribe's default posting mode delivers it on the thread that
        // posted it.
        this.event = event;
    }

    @Test
    public void othersReportSendAHeartChatAndShare() throws Exception {
        open("13800000001", "1");
        page.viewBinding.ivMore.performClick();
        page.reportView.findViewById(R.id.ll_remove).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivityMJ.class.getName(), report.getComponent().getClassName());
        assertEquals("dongtai", report.getStringExtra("leixing"));
        assertEquals("1", report.getStringExtra("JubaoID"));

        page.rlHeart.performClick();
        TestServer.waitUntil(() -> page.ac_toCa_btnChat.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.rlHeart.getVisibility());
        // The gift animation file is written to the save folder asynchronously, hence the wait.
        TestServer.waitUntil(() -> new File(BaseConstants.Save_gift_path, "heart.svga").exists());
        page.ac_toCa_btnChat.performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.viewBinding.llShare.performClick();
        page.wXPopupView.findViewById(R.id.ll_qq).performClick();
        // Checks the title the page handed to the QQ share.
        assertEquals("想要真实恋爱，真诚交友就来友趣圈~~", Tencent.lastShare.getString("title"));
    }

    @Test
    public void aPaidPostShowsItsTextAndPicturesOnlyOnceBought() throws Exception {
        open("13800000001", "1");
        // Before purchase, the paid post's text is empty and its pictures are hidden.
        assertEquals("", page.tv_con.getText().toString());
        assertEquals(View.GONE, page.rvImages.getVisibility());
        TestServer.post("app/circle/order", "kind=post&groupId=1&trendsId=1&payType=1&token=" + token());
        // reduce keeps the last entry the orders map iterates, taken here as the order just
        // placed; the notify call then reports its payment.
        TestServer.post("pay/notify", "orderId=" + server.orders.values().stream().reduce((a, b) -> b).get().get("orderId").getAsString());
        controller.pause().stop().destroy();
        // A fresh page is built so the post is fetched again after the purchase.
        controller = Robolectric.buildActivity(DynamicDetailsActivityMJ.class, new Intent().putExtra("dongtaiId", "1")).setup();
        page = controller.get();
        TestServer.waitUntil(() -> "周末去海边看日落".equals(page.tv_con.getText().toString()));
        assertEquals(2, page.rvImages.getAdapter().getItemCount());
    }

    @Test
    public void picturesPreviewAndTheVoicePlays() throws Exception {
        open("13800000003", "1");
        page.rvImages.measure(0, 0);
        // A 320 by 400 layout makes the image rows' holders exist; tapping position 1 should open
        // the preview at index 1.
        page.rvImages.layout(0, 0, 320, 400);
        page.rvImages.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
        controller.pause().stop().destroy();

        JsonObject voice = post(2);
        // Post 2 is edited in the server's own object before the page is rebuilt, turning it into
        // a one-second voice post with imageType 3.
        voice.addProperty("imageType", 3);
        voice.add("imageList", com.google.gson.JsonParser.parseString("[\"voice/voice_sign.wav\"]"));
        voice.addProperty("image", "voice/voice_sign.wav");
        voice.addProperty("seconds", 1);
        controller = Robolectric.buildActivity(DynamicDetailsActivityMJ.class, new Intent().putExtra("dongtaiId", "2")).setup();
        page = controller.get();
        TestServer.waitUntil(() -> page.ll_download.getVisibility() == View.VISIBLE);
        // The seconds value of 1 is shown as "1s".
        assertEquals("1s", page.tvDuration.getText().toString());
        String url = page.dynamicDetailXQBean.getData().getImage();
        // Registers a 1000 ms duration for the URL so ShadowMediaPlayer can prepare it instead of
        // failing on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.ll_download.performClick();
        // Runs the main-thread work queued by the tap before the player state is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.readyState, page.state);
        assertFalse(page.downloader == null);
    }
}
