/*
 * Tests the circle sign-in task screen against the replacement server, with user 1 added to circle
 * 1's members in setUp. open signs in, loads the circle detail and the sign-in info through their
 * view models, and passes both as extras. It then waits for the screen's own circle list. Tests
 * compare visible rows and labels and, after a submit, the last stored post, the member's diamonds
 * and the task pool. tearDown uses controller, so every test calls open.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static com.xttxqq.slpp.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestServer.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;
import viewmodel.CircleSignInViewModel;

/** Circle 1's sign-in task (reward 2 from a pool of 100), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CircleSignInActivityTest {

    private static final String OWNER = "13800000003";
    private static final String MEMBER = "13800000001";
    private ReplacementServer server;
    /**
     * Held so tearDown can pause, stop and destroy the screen opened last.
     */
    private ActivityController<CircleSignInActivity> controller;
    private CircleSignInActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Adding id 1 to the members makes the sign-in succeed for the member in the submit tests.
        circle().getAsJsonArray("members").add(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private JsonObject circle() {
        return server.circles.get(0);
    }

    /**
     * The task lives inside circle 1, so edits to it show on the next open.
     */
    private JsonObject task() {
        return circle().getAsJsonObject("signIn");
    }

    private void open(String phone) throws Exception {
        TestServer.signIn(phone);
        CircleViewModel detail = new CircleViewModel();
        detail.loadCircleDetail("", "1");
        CircleSignInViewModel info = new CircleSignInViewModel();
        info.loadSignInInfo(Map.of("groupId", "1"));
        // Both the detail and the sign-in info must have arrived before they are put into the
        // intent.
        waitUntil(() -> detail.getCircleDetailLiveData().getValue() != null && info.getSignInInfoLiveData().getValue() != null);
        controller = Robolectric.buildActivity(CircleSignInActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleSignInActivity.class).putExtra("data", detail.getCircleDetailLiveData().getValue().data)
                .putExtra("signInData", info.getSignInInfoLiveData().getValue().data)).setup();
        page = controller.get();
        // The screen's private circle view model is read by reflection, and tests start only after
        // its list loads.
        CircleViewModel mine = field(page, "circleVM");
        waitUntil(() -> mine.getCircleListData().getValue() != null);
    }

    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private boolean visible(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idling runs the work posted by the click before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the grid out 360 wide so the holder at position is bound; unlike the publishing test,
     * position is never negative here.
     */
    private View cell(int position) {
        RecyclerView grid = page.findViewById(rvPhoto);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 360, 300);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Resets the selector library's double-click guard before the opener runs, then returns one
     * media item to the result listener the tap set up.
     */
    private void pick(Runnable tap, String path, long duration) throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        tap.run();
        LocalMedia media = new LocalMedia();
        media.setRealPath(path);
        media.setDuration(duration);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
    }

    private void pickPhoto() throws Exception {
        // Cell 0 is the picker cell; the picked photo then takes position 1.
        pick(() -> cell(0).findViewById(iv_photo).performClick(), "stubs/server/image/default_male.png", 0);
    }

    private void recordVoice() throws Exception {
        tap(layoutRecordVoice);
        View record = page.getSupportFragmentManager().findFragmentByTag("VoiceRecordDialog").requireView().findViewById(tv_record);
        record.performClick();
        // Four seconds of looper time between start and stop gives a 4s recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Writes one byte to the recorded path so a non-empty file exists for upload.
        Files.write(Path.of(page.getAudioPath()), new byte[] {1});
    }

    /**
     * Waits for a dialog that has a confirm button, the result dialog, rather than for whichever
     * dialog came last.
     */
    private Dialog result() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(tvConfirm) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheTaskTheRewardBySexPrivacyAndCircles() throws Exception {
        open(OWNER);
        // By default the task asks for an image, the reward is 2, and the owner sees the privacy
        // and circle rows.
        assertTrue(visible(layoutImageTask) && !visible(layoutVoiceTask));
        assertEquals("2", text(tvReward));
        assertTrue(visible(layoutPrivacy) && visible(layoutCircle));
        task().addProperty("manDia", "1");
        task().addProperty("taskType", 3);
        circle().addProperty("trendsPayLimits", 2);
        // With manDia 1, task type 3, pay limit 2 and an emptied member list, the member sees a
        // voice task, a reward of 1 and neither row.
        circle().add("members", new JsonArray());
        open(MEMBER);
        assertTrue(visible(layoutVoiceTask));
        assertEquals("1", text(tvReward));
        assertFalse(visible(layoutPrivacy) || visible(layoutCircle));
    }

    @Test
    public void aPhotoAVideoAndAVoiceAreAddedAndRemoved() throws Exception {
        open(MEMBER);
        pickPhoto();
        assertFalse(visible(tvPhotoTip));
        cell(1).findViewById(iv_remove).performClick();
        assertTrue(visible(tvPhotoTip));

        pick(() -> tap(ivVideo), "stubs/server/video/intro.mp4", 12300);
        // 12300 ms is rounded up to 13 seconds, and while a video is set the photo grid hides.
        assertEquals(13, (int) field(page, "videoDuration"));
        assertTrue(visible(ivDeleteVideo) && !visible(rvPhoto));
        tap(ivDeleteVideo);
        assertTrue(visible(rvPhoto));

        recordVoice();
        assertEquals("4s", text(tvVoiceDuration));
        // ShadowMediaPlayer must know the recorded file before it can play it; 4000 ms matches the
        // recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.getAudioPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        tap(ivPlayVoice);
        MediaPlayer first = field(field(page, "recorder"), "player");
        assertTrue(first.isPlaying());
        tap(ivPlayVoice);
        // The second tap releases the first player, leaving it in state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(layoutVoice);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请确认是否移除当前语音？", ((TextView) tip.findViewById(tvContent)).getText().toString());
        tip.findViewById(tvConfirm).performClick();
        assertTrue(visible(layoutRecordVoice));
        // Confirming removal brings the record row back and clears the path.
        assertEquals("", page.getAudioPath());
    }

    @Test
    public void positionCircleAndPrivacy() throws Exception {
        open(OWNER);
        tap(ivLocationSwitch);
        assertTrue(ShadowToast.showedToast("获取城市信息失败"));
        // With no address the location switch fails. Writing an address into the stored user row
        // makes the next tap show it.
        UserDataBean row = BaseActivity.loadUserDataBean(page);
        row.setAddress("深圳市南山区");
        DaoMaster.newDevSession(page, "USER_DATA_BEAN").getUserDataBeanDao().update(row);
        tap(ivLocationSwitch);
        assertEquals("深圳市南山区", text(tvPosition));

        tap(layoutSelectCircle);
        ((View) ShadowDialog.getLatestDialog().findViewById(tv_circle_name).getParent()).performClick();
        assertEquals("读书会", text(tvCircleName));
        tap(tvPrivacy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMemberSignsInWithAPhoto() throws Exception {
        open(MEMBER);
        tap(tvSubmit);
        assertTrue(ShadowToast.showedToast("请输入提交内容"));
        ((TextView) page.findViewById(etContent)).setText("读了三十页");
        tap(tvSubmit);
        // The photo task still refuses a text-only submit until an image is picked.
        waitUntil(() -> ShadowToast.showedToast("请选择图片"));
        pickPhoto();
        tap(tvSubmit);
        Dialog result = result();
        assertEquals("签到成功，获得2钻石", ((TextView) result.findViewById(tvContent)).getText().toString());
        JsonObject post = server.posts.get(server.posts.size() - 1);
        assertEquals("签到", post.get("trendsLabel").getAsString());
        assertEquals(1, post.get("circleId").getAsInt());
        assertTrue(post.get("imageList").toString().contains("/upload/"));
        assertEquals("2", server.users.get(MEMBER).get("diamonds").getAsString());
        // The reward of 2 moves from the pool of 100 to the member: the member ends with 2
        // diamonds and the pool with 98.
        assertEquals("98", task().get("surplusDia").getAsString());
        result.findViewById(tvConfirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVoiceSignInSurvivesClearingTheTopicOnceADay() throws Exception {
        task().addProperty("taskType", 3);
        open(MEMBER);
        recordVoice();
        // Tapping the topic tag clears the topic before the voice sign-in is sent.
        tap(tvTopicTag);
        tap(tvSubmit);
        result();
        // A voice sign-in is stored with imageType 3.
        assertEquals(3, server.posts.get(server.posts.size() - 1).get("imageType").getAsInt());
        // A second sign-in by the same member that day is refused with a toast.
        open(MEMBER);
        recordVoice();
        tap(tvSubmit);
        waitUntil(() -> ShadowToast.showedToast("今天已签到"));
    }

    @Test
    public void backCloses() throws Exception {
        open(MEMBER);
        tap(ivBack);
        assertTrue(page.isFinishing());
    }
}
