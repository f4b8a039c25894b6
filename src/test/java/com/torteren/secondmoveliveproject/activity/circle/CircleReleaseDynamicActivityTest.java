/*
 * Tests the post-publishing screen for circle 1 against the replacement server. open signs in and
 * hands the circle detail to the screen under data. It then waits for the screen's own viewModel
 * to load the user's circle list. Helpers simulate input: pick calls the media selector's result
 * listener, record drives the voice dialog with looper time, and cell lays out the photo grid so
 * its view holders exist. Tests assert on visible rows and on the last post the server stored.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static com.xttxqq.slpp.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;

/** Posting in circle 1 (owner 阿雅). */
@RunWith(RobolectricTestRunner.class)
public class CircleReleaseDynamicActivityTest {

    /**
     * Image file used as every picked photo.
     */
    private static final String PHOTO = "stubs/server/image/default_male.png";
    private ReplacementServer server;
    private CircleReleaseDynamicActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Granting camera, image and audio permissions up front lets pickers and recording start
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String phone) throws Exception {
        TestServer.signIn(phone);
        CircleViewModel model = new CircleViewModel();
        model.loadCircleDetail("", "1");
        TestServer.waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        page = Robolectric.buildActivity(CircleReleaseDynamicActivity.class,
                new Intent().putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup().get();
        // The screen's private viewModel is read by reflection, and tests start only once its
        // circle list has arrived.
        CircleViewModel vm = field(page, "viewModel");
        TestServer.waitUntil(() -> vm.getCircleListData().getValue() != null);
    }

    /**
     * Reads a private field declared on the object's own class only, not on its superclasses. T is
     * unchecked, so a wrong target type fails with ClassCastException at the caller's assignment.
     */
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private <T extends View> T v(int id) {
        return page.findViewById(id);
    }

    /**
     * Idling the main looper runs whatever the click posted before the caller asserts.
     */
    private void tap(int id) {
        v(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean vis(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * A negative at means the last adapter position, the cell pick opens the selector from. The
     * grid is measured 1000 wide with an unspecified height and laid out 1000 by 300 so it binds a
     * holder for the position. Without that layout findViewHolderForAdapterPosition returns null.
     */
    private View cell(int at) {
        RecyclerView grid = v(rvPhoto);
        int position = at < 0 ? grid.getAdapter().getItemCount() - 1 : at;
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1000, 300);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A negative opener taps the last grid cell's iv_photo, otherwise the view with that id. Each
     * path becomes one LocalMedia, and no paths deliver an empty result that only opens the
     * selector.
     */
    private void pick(int opener, String... paths) throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Resets the selector library's double-click guard to half of Long.MIN_VALUE, so the tap
        // passes and the time difference cannot overflow.
        last.setLong(null, Long.MIN_VALUE / 2);
        (opener < 0 ? cell(-1).findViewById(iv_photo) : v(opener)).performClick();
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(path);
            // 1500 ms is the duration of every picked item; a video picked this way shows up as
            // videoTime 2.
            media.setDuration(1500);
            result.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    private void record() {
        tap(llRecord);
        // The voice dialog is found by its fragment tag, and its record button both starts and
        // stops recording.
        View button = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("VoiceRecordDialog")).requireView().findViewById(tv_record);
        button.performClick();
        // Four seconds of looper time pass between start and stop, so the screen shows 4s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Topic labels come from the server, so the wait is for a showing AlertDialog. Confirming
     * without choosing keeps the dialog's initial topic.
     */
    private void pickTopic() throws Exception {
        tap(llTag);
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing());
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void rowsFollowTheRoleAndTheUsersCircles() throws Exception {
        open("13800000003");
        // The first user sees the pay-limit and circle rows but not the owner settings. After the
        // two circle settings change, the other user gets the reverse.
        assertTrue(vis(llPayLimit) && vis(llCircle) && !vis(llOwnerSetting));
        server.circles.get(0).addProperty("trendsPayLimits", 2);
        server.circles.get(0).addProperty("societyByQuanzhu", 1);
        open("13800000001");
        assertTrue(!vis(llPayLimit) && !vis(llCircle) && vis(llOwnerSetting));
    }

    @Test
    public void photosVideoAndVoiceAreAddedAndRemoved() throws Exception {
        open("13800000001");
        pick(-1, PHOTO, PHOTO);
        // The empty second pick only opens the selector again, and with two photos added its limit
        // is 7.
        pick(-1);
        assertEquals(7, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
        cell(0).findViewById(iv_remove).performClick();
        // Cell 0 is removed twice, which empties the grid and shows the empty placeholder.
        cell(0).findViewById(iv_remove).performClick();
        assertTrue(vis(llPhotoEmpty));

        pick(ivVideo, "/sdcard/clip.mp4");
        // A 1500 ms clip is counted as 2, and while a video is set the photo grid is hidden.
        assertEquals(2, (int) field(page, "videoTime"));
        assertFalse(vis(rvPhoto));
        tap(ivDeleteVideo);
        assertTrue(vis(rvPhoto));

        record();
        assertEquals("4s", text(tvVoiceTime));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; 4000 ms matches the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.getVoicePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        tap(ivVoice);
        // The player is taken from the recorder after the first tap, so the second tap's release
        // can be seen as state END.
        MediaPlayer first = field(field(page, "audioRecorder"), "player");
        assertTrue(first.isPlaying());
        tap(ivVoice);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(llVoice);
        // Tapping the voice row asks for confirmation, and confirming both hides the row and
        // clears the voice path.
        ShadowDialog.getLatestDialog().findViewById(tvConfirm).performClick();
        assertTrue(!vis(llVoice) && page.getVoicePath().isEmpty());
    }

    @Test
    public void aTopicIsPickedFromTheCirclesLabelsAndReset() throws Exception {
        open("13800000003");
        pickTopic();
        // The chosen topic is shown wrapped in # marks.
        assertEquals("#书单#", text(tvTag));
        tap(tvTagReset);
        assertTrue(text(tvTag).isEmpty() && !vis(tvTagReset));
    }

    @Test
    public void privacySetsAPaidPost() throws Exception {
        open("13800000003");
        ((EditText) v(etContent)).setText("付费书单");
        tap(llPrivacy);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the paid option. The price is typed into the EditText that is the first child
        // of the dialog's custom container, and it ends up as the post's price.
        privacy.getListView().performItemClick(null, 1, 1);
        ((EditText) ((ViewGroup) privacy.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("5");
        confirm(privacy);
        tap(tvSubmit);
        TestServer.waitUntil(page::isFinishing);
        assertEquals("5", server.posts.get(server.posts.size() - 1).get("price").getAsString());
    }

    @Test
    public void cityAndCircleModes() throws Exception {
        open("13800000003");
        tap(ivCitySwitch);
        // No city is known for the user, so switching to the city shows the failure toast.
        assertTrue(ShadowToast.showedToast("获取城市信息失败"));
        tap(llSwitchCircle);
        ((View) ShadowDialog.getLatestDialog().findViewById(tv_circle_name).getParent()).performClick();
        assertEquals("读书会", text(tvCircleName));
        // The circle switch toggles the circle row off and back on.
        tap(ivCircleSwitch);
        assertFalse(vis(llCircle));
        tap(ivCircleSwitch);
        assertTrue(vis(llCircle));
    }

    /** Slips mended: one photo completes; a topic reset keeps the voice. */
    @Test
    public void publishesPhotoVoiceAndTextIntoTheCircle() throws Exception {
        open("13800000003");
        tap(tvSubmit);
        // An empty post is refused before anything is picked.
        assertTrue(ShadowToast.showedToast("请输入提交内容"));
        pick(-1, PHOTO);
        record();
        // Creates a file at the recorded path so the voice upload has something to send.
        new File(page.getVoicePath()).createNewFile();
        pickTopic();
        tap(tvTagReset);
        ((EditText) v(etTitle)).setText("新书");
        ((EditText) v(etContent)).setText("本周读《活着》");
        tap(tvSubmit);
        TestServer.waitUntil(page::isFinishing);
        var post = server.posts.get(server.posts.size() - 1);
        // Title, message, circle id 1 and a single uploaded image are checked in one string.
        assertEquals("新书|本周读《活着》|1|1", post.get("title").getAsString() + "|" + post.get("message").getAsString() + "|"
                + post.get("circleId") + "|" + post.getAsJsonArray("imageList").size());
        assertTrue(post.get("voice").getAsString().contains("/upload/"));
    }

    @Test
    public void postingRightsAreChecked() throws Exception {
        // trendsFreeLimits is set to 2 before opening, so the member's post hits the rights check
        // below.
        server.circles.get(0).addProperty("trendsFreeLimits", 2);
        open("13800000001");
        ((EditText) v(etContent)).setText("你好");
        tap(tvSubmit);
        TestServer.waitUntil(() -> ShadowToast.showedToast("请先加入圈子"));
        CircleViewModel join = new CircleViewModel();
        // A join order made through a separate view model turns the refusal from not joined into
        // no posting rights.
        join.createOrder("1", "1");
        TestServer.waitUntil(() -> join.getJoinResult().getValue() != null);
        tap(tvSubmit);
        TestServer.waitUntil(() -> ShadowToast.showedToast("你没有发帖的权限"));
    }

    @Test
    public void cancelCloses() throws Exception {
        open("13800000001");
        // Cancel only finishes the screen.
        tap(tvCancel);
        assertTrue(page.isFinishing());
    }
}
