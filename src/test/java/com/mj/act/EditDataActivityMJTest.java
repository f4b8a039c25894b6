/*
 * Drives the own-profile editing activity under Robolectric against a replacement server that is
 * started fresh for each test, after the app-wide type list has loaded. Each test signs in and
 * opens the screen through open, which waits until the profile and five option lists have arrived.
 * It then taps rows, answers the dialogs, popups and gallery those rows open, and checks the
 * views, the server's stored user fields and the locally cached user. Gallery answers go through
 * pick, which feeds results straight to the selector's callback. allowPicker must run before each
 * gallery open so that the picker's repeat-tap guard and the permissions let it through.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.torteren.secondmoveliveproject.activity.EditlAbelActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.AmentNameActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditQianMingActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.VoiceRecordActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.lookimage.ImageLookActivity;
import com.xttxqq.slpp.R;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import server.ReplacementServer;
import testing.TestServer;

/** The own-profile editing screen, opened after signing in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityMJTest {

    /**
     * A fresh instance from setUp for each test; tests read and edit its users and tokens
     * directly.
     */
    private ReplacementServer server;
    private ActivityController<EditDataActivityMJ> controller;
    private EditDataActivityMJ activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The app asks for the types as it starts; here the server comes up just after it.
        BaseAppLication.loadDefinitionList();
        // The type dialog lists these entries, so they must be present before any test opens it.
        TestServer.waitUntil(() -> !BaseAppLication.definitionList.isEmpty());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(String phone) throws Exception {
        // Drops the activities started during sign-in, so later getNextStartedActivity checks see
        // only this screen's.
        shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        controller = Robolectric.buildActivity(EditDataActivityMJ.class).setup();
        activity = controller.get();
        // The profile and the five option lists arrive separately; waiting for all of them keeps
        // the pickers from opening empty.
        TestServer.waitUntil(() -> activity.personalInfo != null && !activity.heightList.isEmpty() && !activity.weightList.isEmpty()
                && !activity.jobList.isEmpty() && !activity.incomeList.isEmpty() && !activity.provinceList.isEmpty());
    }

    private JsonObject user() {
        // Always the record for 13800000001, so tests signed in as 13800000003 do not read it.
        return server.users.get("13800000001");
    }

    private String stored(String field) {
        // An absent field reads as an empty string, so a cleared or never-set field compares equal
        // to "".
        return user().has(field) ? user().get(field).getAsString() : "";
    }

    /** Answers the gallery the screen opened with these files, as a user picking them would. */
    private void pick(String... paths) {
        // Consumes the gallery intent from the started-activity queue and fails if something else
        // was started. The result then goes straight to the selector's result callback, so no
        // gallery screen runs. Each LocalMedia carries only its real path.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(path);
            result.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    /** The picker ignores an open within 600 ms of the last on its clock, which restarts with every test. */
    private static void allowPicker() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE keeps "now minus last" positive: with now at 1000 the gap is
        // about 4.6e18, far past 600. Long.MIN_VALUE itself would make 1000 minus it overflow to a
        // negative number below 600.
        last.setLong(null, Long.MIN_VALUE / 2);
        // Granting the camera and media permissions lets the next tap open the gallery instead of
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private static String image(String name) throws Exception {
        // The name is only the temp file's suffix, such as ".png" or ".mp4"; the content copied in
        // is always the same PNG.
        File file = File.createTempFile("photo", name);
        Files.copy(Paths.get("stubs/server/image/default_male.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** Row position's view in a list, laid out as the screen would lay it out. */
    private static View row(RecyclerView list, int position) {
        // EXACTLY specs of 320 by 2000 make the list lay out every row that fits; a position
        // beyond that has no holder and fails with NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parent before children, so the root itself counts. It returns the
        // first match, or null when there is none, and is used to reach the NumberPicker inside a
        // dialog's decor view.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void opensWithTheCachedProfileThenTheServersAndCachesIt() throws Exception {
        // 13800000003's stored profile is female, with a one-second voice signature and no video.
        open("13800000003");
        assertEquals("阿雅", activity.tvName.getText().toString());
        assertEquals("女", activity.tvSex.getText().toString());
        assertEquals(View.VISIBLE, activity.tvFemaleInfo1.getVisibility());
        assertEquals("重新录制", activity.tvVoiceAction.getText().toString());
        assertEquals(View.VISIBLE, activity.rlVoiceSign.getVisibility());
        assertEquals("1s", activity.tvVoiceSeconds.getText().toString());
        assertEquals("", activity.tvVideoStatus.getText().toString());
        assertEquals("阿雅", BaseActivity.loadUserDataBean(activity).getNick());
        // The gender 女 is cached as UserSex 2.
        assertEquals(2, activity.getSharedPreferences("share_data", Context.MODE_PRIVATE).getInt("UserSex", 0));
        // The server sent five height options.
        assertEquals(5, activity.heightList.size());
    }

    @Test
    public void expiredSessionSignsOutToQuickLogin() throws Exception {
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        // Clearing the tokens after sign-in makes the server refuse the screen's requests.
        server.tokens.clear();
        int toasts = ShadowToast.shownToastCount();
        activity = Robolectric.buildActivity(EditDataActivityMJ.class).setup().get();
        // Until all six requests the page sends (profile and five option lists) have answered, each with a toast,
        // so the profile's answer has ended the session and no request is still in flight when the server stops.
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 6
                && "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Ending the session starts the quick-login screen, finishes this one and removes the
        // cached user.
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(BaseActivity.loadUserDataBean(activity));
    }

    @Test
    public void avatarAsksForPermissionThenIsUploadedAndSaved() throws Exception {
        open("13800000001");
        activity.binding.avatarRow.performClick();
        // Without the camera permission, the first tap only requests it: the permission-request
        // intent is the one start, and no gallery follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        allowPicker();
        activity.binding.avatarRow.performClick();
        pick(image(".png"));
        // The upload and the profile save finish asynchronously; the success toast marks their
        // end.
        TestServer.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved pic is an upload URL on the server, and both the cached user bean and the
        // UserInfoHelper copy hold that same value.
        assertTrue(stored("pic").contains("/upload/"));
        assertEquals(stored("pic"), BaseActivity.loadUserDataBean(activity).getPic());
        assertEquals(stored("pic"), com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper.getUserInfo(activity).getData().getPic());
    }

    @Test
    public void nickSignAndLabelsComeBackFromTheirScreens() throws Exception {
        open("13800000001");
        activity.binding.nickRow.performClick();
        activity.binding.signRow.performClick();
        activity.binding.labelRow.performClick();
        // Listed as label, sign, nick: the reverse of the clicks, which is the order the shadow
        // returns the started-for-result intents. Each one carries its request code and is
        // answered with a Result extra.
        Object[][] screens = {{EditlAbelActivity.class, 10003, "爱笑,旅行,电影"}, {EditQianMingActivity.class, 10002, "今天也要开心"},
                {AmentNameActivity.class, 10001, "林林"}};
        for (Object[] screen : screens) {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(((Class<?>) screen[0]).getName(), next.intent.getComponent().getClassName());
            assertEquals(screen[1], next.requestCode);
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("Result", (String) screen[2]));
        }
        assertEquals("林林", activity.tvName.getText().toString());
        assertEquals("今天也要开心", activity.tvSign.getText().toString());
        assertEquals(3, activity.rvLabels.getAdapter().getItemCount());
        // The comma-separated label result becomes three tags, and position 1 is the middle one.
        assertEquals("旅行", ((TextView) row(activity.rvLabels, 1).findViewById(R.id.tv_biaoqian)).getText().toString());
    }

    @Test
    public void typeIsChosenFromTheServersListAndRefusalsAreShown() throws Exception {
        open("13800000001");
        activity.binding.typeRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("选择类型", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        ViewGroup items = dialog.findViewById(R.id.llItems);
        // The dialog shows four type entries, and the text of the tapped item becomes the type.
        assertEquals(4, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals("幽默风趣", activity.tvType.getText().toString());
        // Picking closes the dialog, and the choice is saved as the server's definition field.
        assertFalse(dialog.isShowing());
        TestServer.waitUntil(() -> "幽默风趣".equals(stored("definition")));

        // With the tokens cleared, the next save is refused and the expiry toast shows.
        server.tokens.clear();
        activity.binding.typeRow.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llItems)).getChildAt(2).performClick();
        TestServer.waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void birthdayOpensAt1994NotPastTodayAndIsKeptForTheNextOpening() throws Exception {
        open("13800000001");
        activity.binding.birthdayRow.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0, day 1 is 1 January. The max date lies
        // between now and 24 hours from now, so today is the latest choice.
        assertEquals(1994, dialog.getDatePicker().getYear());
        assertEquals(0, dialog.getDatePicker().getMonth());
        assertEquals(1, dialog.getDatePicker().getDayOfMonth());
        assertTrue(dialog.getDatePicker().getMaxDate() >= System.currentTimeMillis());
        assertTrue(dialog.getDatePicker().getMaxDate() < System.currentTimeMillis() + 24L * 3600 * 1000);
        // Month index 2 is March, so the saved text reads 1995-03-07.
        dialog.getDatePicker().updateDate(1995, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> "1995-03-07".equals(activity.tvBirthday.getText().toString()));
        TestServer.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1995-03-07", stored("birthday"));

        // A second instance reads the saved birthday back once its profile has arrived.
        EditDataActivityMJ again = Robolectric.buildActivity(EditDataActivityMJ.class).setup().get();
        TestServer.waitUntil(() -> again.personalInfo != null);
        assertEquals("1995-03-07", again.tvBirthday.getText().toString());
    }

    @Test
    public void addressSavesProvinceCityAndAreaAndReopens() throws Exception {
        open("13800000001");
        activity.binding.addressRow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("请选择城市", ((TextView) content.findViewById(R.id.tv_title_dialog)).getText().toString());
        // Taps go province, city, then area, in that order, and row() lays out each column before
        // its row is read.
        row(content.findViewById(R.id.recy_left_sheng), 0).findViewById(R.id.tv_sf_or_City).performClick();
        row(content.findViewById(R.id.recy_right_city), 1).findViewById(R.id.tv_sf_or_City).performClick();
        row(content.findViewById(R.id.recy_right_area), 2).findViewById(R.id.tv_sf_or_City).performClick();
        content.findViewById(R.id.tv_city_queding).performClick();
        assertFalse(popup.isShowing());
        assertEquals("深圳市宝安区", activity.tvAddress.getText().toString());
        TestServer.waitUntil(() -> "深圳市宝安区".equals(stored("address")));

        activity.binding.addressRow.performClick();
        View reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // After reopening, the area column already holds 3 items without any new province or city
        // tap.
        assertEquals(3, ((RecyclerView) reopened.findViewById(R.id.recy_right_area)).getAdapter().getItemCount());
    }

    @Test
    public void heightWeightAndIncomeArePickedFromTheirListsAndSavedById() throws Exception {
        open("13800000001");
        View[] rows = {activity.binding.heightRow, activity.binding.weightRow, activity.binding.incomeRow};
        TextView[] texts = {activity.tvHeight, activity.tvWeight, activity.tvIncome};
        String[] fields = {"shengao", "tizhong", "nianshouru"};
        String[] chosen = {"170cm", "50kg", "20万以上"};
        // Picker positions per row: index 2 of the height list is 170cm, index 1 of the weight
        // list is 50kg, and index 3 of the income list is 20万以上.
        int[] positions = {2, 1, 3};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The NumberPicker is found by its type inside the dialog's decor view.
            find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(positions[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The loop values are copied into effectively final locals because the lambdas below
            // cannot capture the changing index i.
            String field = fields[i];
            String value = chosen[i];
            TextView text = texts[i];
            TestServer.waitUntil(() -> value.equals(text.getText().toString()));
            // The server's field ends up holding the same text as the row.
            TestServer.waitUntil(() -> value.equals(stored(field)));
        }
    }

    @Test
    public void jobIsPickedByCategoryThenSubJob() throws Exception {
        open("13800000001");
        activity.binding.jobRow.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("请选择职业", ((TextView) content.findViewById(R.id.tv_title_dialog)).getText().toString());
        // Category row 1 and then its sub-job row 1 give 培训师, which is saved as zhiyename.
        row(content.findViewById(R.id.recy_left_sheng), 1).findViewById(R.id.tv_sf_or_City).performClick();
        row(content.findViewById(R.id.recy_right_city), 1).findViewById(R.id.tv_sf_or_City).performClick();
        content.findViewById(R.id.tv_city_queding).performClick();
        assertEquals("培训师", activity.tvJob.getText().toString());
        TestServer.waitUntil(() -> "培训师".equals(stored("zhiyename")));
    }

    @Test
    public void photosAreUploadedSavedPreviewedAndRemoved() throws Exception {
        open("13800000001");
        allowPicker();
        row(activity.rvPictures, 0).findViewById(R.id.iv_image).performClick();
        // The gallery opened from the add tile allows up to six pictures.
        assertEquals(6, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
        pick(image(".png"), image(".png"));
        // Two photos plus the add tile make three items. The tile sits after the photos, as the
        // hidden tile at position 6 later shows.
        TestServer.waitUntil(() -> activity.picList.size() == 3);
        // xingxiang holds the uploaded paths separated by commas, two of them here.
        assertEquals(2, stored("xingxiang").split(",").length);
        assertEquals(stored("xingxiang"), BaseActivity.loadUserDataBean(activity).getXingxiang());
        assertEquals("个人形象照片(2/6)", activity.tvPhotoTitle.getText().toString());

        row(activity.rvPictures, 1).findViewById(R.id.iv_image).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the second photo previews index 1 of a two-URL list; the add tile is not
        // counted.
        assertEquals(1, preview.getIntExtra("index", -1));
        assertEquals(2, preview.getStringArrayListExtra("urls").size());

        // After photo 0 is removed, the stored value must be exactly the other photo's path.
        String kept = activity.picList.get(1).getPath();
        row(activity.rvPictures, 0).findViewById(R.id.iv_remove).performClick();
        TestServer.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kept, stored("xingxiang"));
        assertEquals(2, activity.picList.size());
    }

    @Test
    public void aFailedPhotoUploadSavesNothingAndSixPhotosHideTheAddTile() throws Exception {
        open("13800000001");
        allowPicker();
        row(activity.rvPictures, 0).findViewById(R.id.iv_image).performClick();
        // The second path does not exist, so its upload fails, and the good first photo is not
        // saved on its own either.
        pick(image(".png"), "/no/such/photo.png");
        TestServer.waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stored("xingxiang"));

        // The picker's guard and the permissions are reset again before the second open.
        allowPicker();
        row(activity.rvPictures, 0).findViewById(R.id.iv_image).performClick();
        pick(image(".png"), image(".png"), image(".png"), image(".png"), image(".png"), image(".png"));
        // Six photos make seven items with the add tile, which is hidden at the limit.
        TestServer.waitUntil(() -> activity.picList.size() == 7);
        assertEquals(View.GONE, row(activity.rvPictures, 6).findViewById(R.id.iv_image).getVisibility());
        assertEquals("个人形象照片(6/6)", activity.tvPhotoTitle.getText().toString());
    }

    @Test
    public void voiceSignaturePlaysStopsAndPlaysAgainAfterAnError() throws Exception {
        open("13800000003");
        // Registers a 1000 ms duration for the voice URL so ShadowMediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.voiceUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.rlVoiceSign.performClick();
        TestServer.waitUntil(() -> activity.isPlaying);
        // A tap while the voice is playing stops it.
        activity.rlVoiceSign.performClick();
        assertFalse(activity.isPlaying);

        activity.rlVoiceSign.performClick();
        android.media.MediaPlayer failed = activity.mediaPlayer;
        // A what value of 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. After the error, the next tap must
        // build a new MediaPlayer rather than reuse the failed one.
        shadowOf(failed).invokeErrorListener(1, 0);
        activity.rlVoiceSign.performClick();
        assertNotSame(failed, activity.mediaPlayer);
        TestServer.waitUntil(() -> activity.isPlaying);

        // The action label opens the voice recording screen.
        activity.tvVoiceAction.performClick();
        assertEquals(VoiceRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceUnderReviewCannotBeRecordedAgain() throws Exception {
        JsonObject review = new JsonObject();
        review.addProperty("authNameEn", "VOICE");
        review.addProperty("status", 1);
        com.google.gson.JsonArray auth = new com.google.gson.JsonArray();
        auth.add(review);
        // The auth list is put on the server's user before open, so the fetched profile carries a
        // VOICE entry with status 1.
        user().add("userAuthDtoList", auth);
        open("13800000001");
        assertEquals("审核中", activity.tvVoiceAction.getText().toString());
        // While the voice is under review, the action cannot be tapped.
        assertFalse(activity.tvVoiceAction.isClickable());
        assertEquals(activity.getColor(R.color.red), activity.tvVoiceAction.getCurrentTextColor());
        assertEquals(View.GONE, activity.rlVoiceSign.getVisibility());
    }

    @Test
    public void videoIsUploadedForReviewThenRemoved() throws Exception {
        open("13800000001");
        allowPicker();
        activity.ivVideoCover.performClick();
        // The picked file only has an .mp4 name; its bytes are the copied PNG.
        pick(image(".mp4"));
        TestServer.waitUntil(() -> activity.ivVideoRemove.getVisibility() == View.VISIBLE);
        assertTrue(stored("video").endsWith(".mp4"));
        // A videostate of 0 is what a fresh instance shows as the under-review status.
        assertEquals(0, user().get("videostate").getAsInt());
        EditDataActivityMJ again = Robolectric.buildActivity(EditDataActivityMJ.class).setup().get();
        TestServer.waitUntil(() -> "*视频审核中".equals(again.tvVideoStatus.getText().toString()));

        // Removing clears the server's video field to empty and hides the remove button.
        activity.ivVideoRemove.performClick();
        TestServer.waitUntil(() -> activity.ivVideoRemove.getVisibility() == View.GONE);
        assertEquals("", stored("video"));
    }
}
