/*
 * Robolectric tests of the publish-post screen against the local test server. open signs in,
 * builds the activity and waits until the private circle view model, read through reflection,
 * holds a circle list. The helpers click and then drain the main looper, lay out the media grid so
 * cells can be found, and answer the gallery by calling the selector config's result listener
 * directly. The tests cover circle picking, simple mode, switching between pictures and voice,
 * voice recording, the order of publish checks, the post the server stores, and a failed upload.
 */
package com.mj.act;

import static com.xttxqq.slpp.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.base.BaseActivity;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import ic.AppConfig;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;

/** Publishing a post, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicNewActivityMJTest {

    /**
     * A path relative to the working directory; it names an existing image used as a picked photo.
     */
    private static final String PHOTO = "stubs/server/image/default_male.png";

    private ReplacementServer server;
    private ActivityController<ReleaseDynamicNewActivityMJ> controller;
    private ReleaseDynamicNewActivityMJ activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // isSimpleMode is static, so one test's simple mode would carry over into later tests
        // unless it is reset here; every test calls open, so controller is set.
        AppConfig.isSimpleMode = false;
        controller.pause().stop().destroy();
        server.stop();
    }

    private void open(String phone) throws Exception {
        TestServer.signIn(phone);
        controller = Robolectric.buildActivity(ReleaseDynamicNewActivityMJ.class).setup();
        activity = controller.get();
        // vm is a private field, so it is read through reflection.
        CircleViewModel vm = field(activity, "vm");
        // Any value counts, including an empty list, because the no-circles test also waits here.
        TestServer.waitUntil(() -> vm.getCircleListData().getValue() != null);
    }

    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField only looks at the runtime class itself, not at fields it inherits.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Unchecked cast: the caller's target type picks T, and a wrong type fails with
        // ClassCastException where the value is used.
        return (T) field.get(owner);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // Drains posted work such as dialogs and fragment transactions before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private RecyclerView grid() {
        return view(rvMedia);
    }

    private View cell(int position) {
        // The width is fixed at 360 and the height spec 0 is UNSPECIFIED; after layout the grid's
        // holders exist. A position outside the laid-out area gives a null holder and a
        // NullPointerException.
        grid().measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0);
        grid().layout(0, 0, 360, 1000);
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private void chooseCircle() {
        // Opens the circle dialog and clicks the parent row of the first circle name in it.
        tap(layoutSelectCircle);
        ((View) ShadowDialog.getLatestDialog().findViewById(tv_circle_name).getParent()).performClick();
    }

    /** Taps the add cell and answers the gallery. */
    private void pick(String... paths) throws Exception {
        // DoubleUtils drops clicks that come too soon after lastClickTime; Long.MIN_VALUE / 2 puts
        // it far in the past without overflowing, since now minus it stays below Long.MAX_VALUE,
        // which Long.MIN_VALUE itself would not.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        // The add cell is always the grid's last item.
        cell(grid().getAdapter().getItemCount() - 1).findViewById(iv_photo).performClick();
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(path);
            media.setMimeType("image/png");
            result.add(media);
        }
        // Calling the result listener that the add-cell click registered stands for the gallery's
        // answer, so no gallery screen is driven.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    @Test
    public void aMembersCirclesShowAndOneIsPicked() throws Exception {
        open("13800000003");
        assertTrue(visible(layoutSelectCircle));
        chooseCircle();
        assertEquals("读书会", text(tvCircleName));
        assertTrue(visible(ivCircleCover));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noCirclesNoAddressAndSimpleMode() throws Exception {
        AppConfig.isSimpleMode = true;
        open("13800000001");
        assertFalse(visible(layoutSelectCircle));
        assertFalse(visible(layoutExtra));
        tap(ivLocationSwitch);
        assertEquals("获取城市信息失败", toast());
    }

    @Test
    public void removingTheLastPictureReturnsToMode0() throws Exception {
        open("13800000001");
        pick(PHOTO, PHOTO);
        // Two pictures plus the add cell make 3 items, and the voice option is hidden while
        // pictures are present.
        assertEquals(3, grid().getAdapter().getItemCount());
        assertFalse(visible(layoutVoice));
        cell(0).findViewById(iv_remove).performClick();
        cell(0).findViewById(iv_remove).performClick();
        assertEquals(1, grid().getAdapter().getItemCount());
        assertTrue(visible(layoutVoice));
        // An empty pick still clicks the add cell, which sets the selector back to all media types
        // now that no pictures are left.
        pick();
        assertEquals(SelectMimeType.ofAll(), SelectorProviders.getInstance().getSelectorConfig().chooseMode);
    }

    @Test
    public void aVoiceIsRecordedPlayedAndRemoved() throws Exception {
        open("13800000001");
        tap(btnRecordVoice);
        DialogFragment recorder = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VoiceRecordDialog");
        View record = recorder.requireView().findViewById(tv_record);
        record.performClick();
        // Four seconds of main-looper time between start and stop produce the "4s" duration shown
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4s", text(tvVoiceDuration));
        assertFalse(visible(rvMedia));
        assertFalse(recorder.isAdded());
        // The recorded file must be registered with the player shadow, or playback would not
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getAudioPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        tap(btnPlayVoice);
        // Reaches through two private fields, audioPlayer and then its player.
        assertTrue(((MediaPlayer) field(field(activity, "audioPlayer"), "player")).isPlaying());

        tap(layoutVoiceItem);
        var tip = ShadowDialog.getLatestDialog();
        assertEquals("请确认是否移除当前语音？", ((TextView) tip.findViewById(tvContent)).getText().toString());
        tip.findViewById(tvConfirm).performClick();
        assertFalse(visible(layoutVoiceItem));
        assertTrue(visible(rvMedia));
        assertEquals("", activity.getAudioPath());
    }

    @Test
    public void publishesTextPictureCityAndCircle() throws Exception {
        open("13800000003");
        // Text is checked before pictures: with both missing only the text toast shows, and the
        // picture toast appears once text is entered.
        tap(tvRelease);
        assertEquals("请输入想发表的内容", toast());
        ((TextView) view(etContent)).setText("今天读完了一本书");
        tap(tvRelease);
        assertEquals("请选择图片", toast());

        chooseCircle();
        // The Mine tab caches the saved address.
        UserDataBean row = BaseActivity.loadUserDataBean(activity);
        row.setAddress(server.users.get("13800000003").get("address").getAsString());
        DaoMaster.newDevSession(activity, "USER_DATA_BEAN").getUserDataBeanDao().update(row);
        // The switch toggles: after two taps the city is empty, and a third tap shows the address
        // from the row updated above.
        tap(ivLocationSwitch);
        tap(ivLocationSwitch);
        assertEquals("", text(tvCity));
        tap(ivLocationSwitch);
        assertEquals("深圳市南山区", text(tvCity));
        pick(PHOTO);
        tap(tvRelease);
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("发布成功", toast());
        // New posts are appended, so the last one is the one just published.
        var post = server.posts.get(server.posts.size() - 1);
        assertEquals("今天读完了一本书", post.get("message").getAsString());
        assertEquals(1, post.get("circleId").getAsLong());
        assertEquals("深圳市南山区", post.get("city").getAsString());
        // The stored image URLs contain "/upload/", which shows the picture was uploaded before
        // the post was sent.
        assertTrue(post.get("imageList").toString().contains("/upload/"));
    }

    @Test
    public void aFailedUploadPublishesNothing() throws Exception {
        open("13800000001");
        ((TextView) view(etContent)).setText("看不到的图");
        // The path names no file, so its upload fails and the post must not be sent.
        pick("/no/such/photo.png");
        int before = server.posts.size();
        tap(tvRelease);
        TestServer.waitUntil(() -> "上传失败".equals(toast()));
        assertEquals(before, server.posts.size());
    }
}
