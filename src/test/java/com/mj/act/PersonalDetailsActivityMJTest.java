/*
 * Robolectric tests that sign a user in against a local test server and open the profile activity,
 * either for the signed-in user or for another user, then check what the page shows and which
 * screens its taps start. setUp starts a fresh server for each test. open signs in, discards the
 * activities that sign-in started, builds the activity with the "isSelfOrOther" and "userid"
 * extras, and waits until userDetail is filled, so the assertions only run after the first load.
 * Tests edit the server's in-memory users, posts and tokens between taps, then pause and resume
 * the controller so the page reloads from the server. tearDown destroys the activity only when a
 * controller is still held, and always stops the server.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.tauth.Tencent;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent;
import com.torteren.secondmoveliveproject.lookimage.ImageLookActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import call.VideoCallHelper;
import server.ReplacementServer;
import testing.TestServer;

/** The profile page, one's own (from the Mine tab) and another user's, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityMJTest {

    /**
     * Tests read and edit this server's users, posts and tokens directly, both to set up a case
     * and to check what the page sent.
     */
    private ReplacementServer server;
    /**
     * Set by open and by the tests that build the page themselves; it is null in the
     * expired-session test and is set back to null by the intro-video test.
     */
    private ActivityController<PersonalDetailsActivityMJ> controller;
    private PersonalDetailsActivityMJ page;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps one test's edits to users and posts from reaching the
        // next.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Skipped when no test assigned a controller, or when a test already destroyed the page
        // and cleared the field, so no activity is destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(String phone, String userid) throws Exception {
        // Signing in starts activities of its own; clearing them means next() later sees only what
        // the profile page starts.
        shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        // A null userid opens the own profile ("self"), and any other value opens that user's
        // profile ("other"); the userid extra is put even when it is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivityMJ.class)
                .putExtra("isSelfOrOther", userid == null ? "self" : "other").putExtra("userid", userid);
        // setup() drives the activity through create, start and resume, so the page has already
        // sent its first request when this returns.
        controller = Robolectric.buildActivity(PersonalDetailsActivityMJ.class, intent).setup();
        page = controller.get();
        // The profile arrives asynchronously, so the helper blocks until userDetail is set rather
        // than asserting on a half-filled page.
        TestServer.waitUntil(() -> page.userDetail != null);
    }

    private JsonObject user(int id) {
        // users is keyed by something other than the numeric id (the publishing tests index it by
        // phone number), so this scans the values for a matching "id"; get() throws
        // NoSuchElementException when no user has that id.
        return server.users.values().stream().filter(u -> u.get("id").getAsInt() == id).findFirst().get();
    }

    /** A tap as a user makes it, apart from the last one (the page ignores taps within half a second). */
    private void tap(View view) throws InterruptedException {
        // 600 ms is longer than the page's half-second guard, so this tap is never dropped as a
        // repeat of the one before.
        Thread.sleep(600);
        view.performClick();
    }

    private String next() {
        // Each call pops the oldest started intent not yet read, so successive calls walk the
        // started screens in order and return null once none are left.
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The signed-in user's token, for what another screen of the app sends. */
    private String token() {
        // Returns an empty string when no token was stored under "share_data".
        return page.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", "");
    }

    private int listed() {
        // The adapter's item count is what the paging test compares with 10 and 12.
        return ((RecyclerView) page.findViewById(R.id.rvDynamic)).getAdapter().getItemCount();
    }

    @Test
    public void ownProfileShowsEditAndPublishAndTheRegionToAWoman() throws Exception {
        open("13800000003", null);
        assertEquals("阿雅", page.nickText.getText().toString());
        assertEquals("ID: 100003", page.idText.getText().toString());
        // The expected age is worked out at run time from the same birth date, in whole years, so
        // the assertion does not go stale as years pass.
        int age = Period.between(LocalDate.of(1998, 5, 20), LocalDate.now()).getYears();
        assertEquals(age + "岁", page.ageText.getText().toString());
        assertEquals("深圳市南山区", page.regionText.getText().toString());
        assertEquals("温柔体贴", page.definitionText.getText().toString());
        assertEquals(View.VISIBLE, page.onlineStatusText.getVisibility());
        // Both of the user's tags must arrive, not just the first one.
        assertEquals(2, page.tagNames.size());
        assertEquals(View.VISIBLE, page.editLayout.getVisibility());
        assertEquals(View.VISIBLE, page.publishButton.getVisibility());
        assertEquals(View.GONE, page.followButton.getVisibility());
        assertEquals(View.GONE, page.chatLayout.getVisibility());

        // Each tap is followed at once by next(), so every started screen is matched to the button
        // that started it.
        tap(page.editLayout);
        assertEquals(EditDataActivityMJ.class.getName(), next());
        tap(page.publishButton);
        assertEquals(ReleaseDynamicNewActivityMJ.class.getName(), next());
        // On the own profile, the back key finishes the activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        // Signing in first leaves the app holding a token that the server forgets on the next
        // line.
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        // With no tokens known, the page's first request is rejected as an expired session.
        server.tokens.clear();
        // The controller is not kept, so tearDown leaves this page alone.
        page = Robolectric.buildActivity(PersonalDetailsActivityMJ.class, new Intent().putExtra("isSelfOrOther", "self")).setup().get();
        TestServer.waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(QuickLoginActivity.class.getName(), next());
    }

    @Test
    public void profileOpensWithoutACachedSignedInRow() throws Exception {
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        // Deleting every cached user row in the local greenDAO store means the page has to load
        // without the signed-in user's row.
        DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "USER_DATA_BEAN").getUserDataBeanDao().deleteAll();
        controller = Robolectric.buildActivity(PersonalDetailsActivityMJ.class,
                new Intent().putExtra("isSelfOrOther", "other").putExtra("userid", "3")).setup();
        page = controller.get();
        // This waits on the nickname text rather than userDetail, so it also proves the text was
        // bound after the load.
        TestServer.waitUntil(() -> "阿雅".equals(page.nickText.getText().toString()));
        assertEquals(View.GONE, page.regionText.getVisibility());
    }

    @Test
    public void tapsOnAProfileThatNeverCameDoNothing() throws Exception {
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        // The server answers id 99 with the not-found toast that the next line waits for.
        controller = Robolectric.buildActivity(PersonalDetailsActivityMJ.class,
                new Intent().putExtra("isSelfOrOther", "other").putExtra("userid", "99")).setup();
        page = controller.get();
        TestServer.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Taps the chat-dialog button and then the ID text on a page whose profile was reported as
        // not found; the test passes only if no dialog fragment tagged "chat" was added.
        tap(page.mainBinding.btnChatDialog);
        page.idText.performClick();
        // Idling the main looper runs any posted fragment transaction before the check, so a
        // dialog added late would still be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("chat"));
    }

    @Test
    public void anotherUsersProfileShowsTheRemarkAndTheirPostsByPage() throws Exception {
        // Adds nine copies of the post at index 1, with ids 100 to 108, so there are enough posts
        // for a first page of 10 and a second load that brings the list to 12.
        for (int i = 0; i < 9; i++) {
            // deepCopy keeps the id change off the original post.
            JsonObject post = server.posts.get(1).deepCopy();
            post.addProperty("id", 100 + i);
            server.posts.add(post);
        }
        open("13800000001", "3");
        assertEquals("关注TA", page.followButton.getText().toString());
        assertEquals(View.VISIBLE, page.otherActionLayout.getVisibility());
        assertEquals(View.GONE, page.editLayout.getVisibility());
        assertEquals(View.GONE, page.regionText.getVisibility());
        TestServer.waitUntil(() -> listed() == 10);

        // The refresh layout starts the load itself; two seconds of looper time let its animation
        // and callbacks run.
        page.refreshLayout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitUntil(() -> listed() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A pull-to-refresh goes back to the first page, so the list shrinks from 12 to 10.
        page.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitUntil(() -> listed() == 10);

        RecyclerView list = page.findViewById(R.id.rvDynamic);
        // A RecyclerView creates view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(DynamicDetailsActivityMJ.class.getName(), post.getComponent().getClassName());
        // The post's id travels as the string extra "dongtaiId".
        assertEquals("3", post.getStringExtra("dongtaiId"));

        // The remark is set through the server with the page's token, as another screen of the app
        // would, so the page can only show it by reloading.
        TestServer.post("app/remark", "userid=3&content=雅雅&token=" + token());
        tap(page.otherActionLayout);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendsSetingActivityMJ.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the IM id as an int extra, while the chat test reads the same
        // id as a string.
        assertEquals(100003, settings.getIntExtra("imId", 0));
        assertEquals("3", settings.getStringExtra("userid"));
        // Pausing and resuming triggers a reload, after which the remark takes the place of the
        // nickname.
        controller.pause().resume();
        TestServer.waitUntil(() -> "雅雅".equals(page.nickText.getText().toString()));
    }

    @Test
    public void followIsKeptByTheServer() throws Exception {
        open("13800000001", "3");
        tap(page.followButton);
        TestServer.waitUntil(() -> "已关注".equals(page.followButton.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The server's stored fan count for user 3 becomes "1", which shows the follow reached the
        // server and was not only a change of button text.
        assertEquals("1", user(3).get("fansnum").getAsString());
        // After a reload, relationState is read back from the server as 1.
        controller.pause().resume();
        TestServer.waitUntil(() -> page.relationState == 1);
        // A second tap on the followed button undoes the follow.
        tap(page.followButton);
        TestServer.waitUntil(() -> "关注TA".equals(page.followButton.getText().toString()));
    }

    @Test
    public void chatOpensOnlyAcrossSexes() throws Exception {
        open("13800000001", "3");
        tap(page.mainBinding.btnChat);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("100003", chat.getStringExtra("imId"));
        assertEquals("阿雅", chat.getStringExtra("title"));
        // The second chat button opens a dialog fragment tagged "chat" rather than starting a new
        // screen.
        tap(page.mainBinding.btnChatDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("chat"));
        // The first page is destroyed before the controller is replaced, so tearDown only has to
        // handle the second page.
        controller.pause().stop().destroy();

        // User 1 is opened as "other"; the test expects this user to share the viewer's sex, so
        // chat is refused with a toast and no screen is started.
        controller = Robolectric.buildActivity(PersonalDetailsActivityMJ.class,
                new Intent().putExtra("isSelfOrOther", "other").putExtra("userid", "1")).setup();
        page = controller.get();
        TestServer.waitUntil(() -> page.userDetail != null);
        tap(page.mainBinding.btnChat);
        assertEquals("同性之间,禁止交流", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void videoCallNeedsIntimacyVideoTurnedOnCoinsAndAFreeCallee() throws Exception {
        open("13800000001", "3");
        tap(page.mainBinding.llHeart);
        assertEquals("亲密搭子可使用视频功能", ShadowToast.getTextOfLatestToast());

        // Files conversation "c2c_100003" under the group the page checks for intimacy, in the
        // conversation manager's groups map.
        V2TIMManager.getConversationManager().groups.put("c2c_100003", java.util.List.of("亲密搭子"));
        // videoStatus is edited on the server's user object, so the next request the tap sends
        // reads "0".
        user(3).addProperty("videoStatus", "0");
        tap(page.mainBinding.llHeart);
        TestServer.waitUntil(() -> "对方未开通视频通话".equals(ShadowToast.getTextOfLatestToast()));

        user(3).addProperty("videoStatus", "1");
        tap(page.mainBinding.llHeart);
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With video switched on, a dialog is shown and no call is placed.
        assertNull(VideoCallHelper.INSTANCE.getLastCall());

        // After a post to app/qiandao with the user's token, the next tap gets past the dialog and
        // reaches the busy check.
        TestServer.post("app/qiandao", "token=" + token());
        user(3).addProperty("inCall", true);
        tap(page.mainBinding.llHeart);
        TestServer.waitUntil(() -> "对方忙！".equals(ShadowToast.getTextOfLatestToast()));

        user(3).remove("inCall");
        tap(page.mainBinding.llHeart);
        TestServer.waitUntil(() -> VideoCallHelper.INSTANCE.getLastCall() != null);
        // The second element of the last call holds the callee's IM id.
        assertEquals("100003", VideoCallHelper.INSTANCE.getLastCall().getSecond());
    }

    @Test
    public void sharingCopyingAndTheAvatarPreview() throws Exception {
        open("13800000001", "3");
        // chatLayout opens the share popup, and the ll_wixinfriend option closes it.
        tap(page.chatLayout);
        View share = page.popupView;
        share.findViewById(R.id.ll_wixinfriend).performClick();
        assertTrue(!page.sharePopup.isShowing());
        tap(page.chatLayout);
        page.popupView.findViewById(R.id.ll_qq).performClick();
        // The share reads popupView again because the popup is rebuilt on each tap; the shared
        // link ends with "html/share".
        assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("html/share"));

        tap(page.idText);
        // Tapping the ID copies the IM id to the system clipboard.
        assertEquals("100003", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The banner must be laid out before its first holder exists; tapping it opens a preview
        // with the user's single picture.
        page.bannerView.measure(0, 0);
        page.bannerView.layout(0, 0, 320, 300);
        page.bannerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getStringArrayListExtra("urls").size());
    }

    @Test
    public void voiceSignaturePlaysTheCurrentClip() throws Exception {
        open("13800000001", "3");
        assertEquals(View.VISIBLE, page.voiceLayout.getVisibility());
        assertEquals("1s", page.voiceDurationText.getText().toString());
        String first = page.voiceUrl;
        // Robolectric's media player only prepares sources registered with addMediaInfo; this one
        // has a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(page.voiceLayout);
        TestServer.waitUntil(() -> page.isVoicePlaying);
        // A second tap on the playing clip stops it.
        tap(page.voiceLayout);

        // Changing the clip on the server and reloading checks that the page plays the new URL and
        // not the first one it loaded.
        user(3).getAsJsonObject("signatureDto").addProperty("voiceUrl", "voice/new.wav");
        controller.pause().resume();
        TestServer.waitUntil(() -> !first.equals(page.voiceUrl));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.voiceUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(page.voiceLayout);
        // The player's data source must be the new URL after the tap.
        assertEquals(DataSource.toDataSource(page.voiceUrl), shadowOf(page.mediaPlayer).getDataSource());
    }

    @Test
    public void introVideoFloatsWhilePageIsShown() throws Exception {
        open("13800000001", "3");
        // The floating video view is attached to a parent once the page is shown.
        assertNotNull(page.floatView.getParent());
        assertTrue(page.videoPlayer.getPlayWhenReady());
        // Pausing turns off play-when-ready; the page is resumed before stop so the lifecycle runs
        // in the usual order.
        controller.pause();
        assertTrue(!page.videoPlayer.getPlayWhenReady());
        controller.resume();
        controller.stop().destroy();
        // Cleared because the page is already destroyed, so tearDown does not destroy it again.
        controller = null;
        assertNull(page.videoPlayer);
    }

    @Test
    public void circleCardJoinsAndReloadsOnJoinOrQuit() throws Exception {
        open("13800000001", "3");
        assertEquals("读书会", page.groupNameText.getText().toString());
        assertEquals("2条帖子", page.trendsCountText.getText().toString());
        assertEquals("加入", page.joinText.getText().toString());
        tap(page.groupLayout);
        org.robolectric.shadows.ShadowActivity.IntentForResult join = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CircleJoinActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals("1", join.intent.getStringExtra("circle_id"));

        // Clearing userDetail means the wait below passes only after a new load triggered by the
        // join result.
        page.userDetail = null;
        shadowOf(page).receiveResult(join.intent, Activity.RESULT_OK, null);
        TestServer.waitUntil(() -> page.userDetail != null);
        page.userDetail = null;
        // The same check for a quit posted on EventBus, which must also trigger a reload.
        EventBus.getDefault().post(new CircleQuitEvent(true));
        TestServer.waitUntil(() -> page.userDetail != null);
        assertEquals("加入", ((TextView) page.findViewById(R.id.tvJoin)).getText().toString());
    }
}
