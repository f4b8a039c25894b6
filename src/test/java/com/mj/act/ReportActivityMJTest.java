/*
 * Robolectric tests of the report screen, opened for post "1" with leixing "dongtai", as a post's
 * page opens it. setUp signs in, clears the activities that sign-in started, builds the screen and
 * grants image read permission. pick taps the add cell and answers the gallery through
 * receiveResult with temporary PNG copies. The tests check the reasons list, the character
 * counter, the picture grid, and the report the server stores.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import server.ReplacementServer;
import testing.TestServer;

/** Reporting a post, as its page opens the report screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityMJTest {

    private ReplacementServer server;
    private ReportActivityMJ report;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivityMJ.class)
                .putExtra("leixing", "dongtai").putExtra("JubaoID", "1");
        report = Robolectric.buildActivity(ReportActivityMJ.class, intent).setup().get();
        // Granted after setup but before any pick opens the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View cell(int position) {
        report.picRecycler.measure(0, 0);
        report.picRecycler.layout(0, 0, 320, 1000);
        return report.picRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks this many pictures in the gallery the add cell opens. */
    private void pick(int count) throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        // selectedMedia includes the add cell as its last entry, so its size minus one is the add
        // cell's position.
        cell(report.selectedMedia.size() - 1).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(report).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each pick gets its own temporary copy of a real PNG, so uploads have a readable
            // file.
            File file = File.createTempFile("report", ".png");
            Files.copy(Paths.get("stubs/server/image/default_male.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // putIntentResult packs the picked list into the intent that the screen reads as the
        // gallery's answer.
        shadowOf(report).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    @Test
    public void reasonsTextCounterAndPictures() throws Exception {
        // Six reasons are offered, and the first is selected before any tap.
        assertEquals(6, report.reasons.size());
        assertEquals(0, report.selectedReason);
        report.reportRecycler.measure(0, 0);
        report.reportRecycler.layout(0, 0, 320, 600);
        report.reportRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, report.selectedReason);

        report.contentEdit.setText("骚扰");
        // The counter shows characters typed out of 200: two characters give "2/200", and clearing
        // the text gives "0/200".
        assertEquals("2/200", report.countText.getText().toString());
        report.contentEdit.setText("");
        assertEquals("0/200", report.countText.getText().toString());

        pick(4);
        // Four pictures plus the add cell make 5 entries, and cell 3 is a picture that shows its
        // image.
        assertEquals(5, report.selectedMedia.size());
        assertEquals(View.VISIBLE, cell(3).findViewById(R.id.iv_image).getVisibility());
        cell(0).findViewById(R.id.iv_remove).performClick();
        assertEquals(4, report.selectedMedia.size());
        pick(3);
        // After one removal, 3 + 3 pictures plus the add cell make 7 entries, and the last cell's
        // image is hidden.
        assertEquals(7, report.selectedMedia.size());
        assertEquals(View.GONE, cell(6).findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void submitNeedsTextThenSendsItWithThePictures() throws Exception {
        // With empty text the submit is refused before anything is sent.
        report.viewBinding.tvSubmit.performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        pick(2);
        report.contentEdit.setText("发布不实信息");
        report.viewBinding.tvSubmit.performClick();
        TestServer.waitUntil(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.reports.get(0);
        assertEquals("1", stored.get("bjbid").getAsString());
        // The screen sends leixing "dongtai" and the server stores it as "1".
        assertEquals("1", stored.get("leixing").getAsString());
        assertEquals("发布不实信息", stored.get("message").getAsString());
        assertEquals(2, stored.getAsJsonArray("images").size());
        // At least two uploads, one for each picked picture.
        assertTrue(server.uploads.size() >= 2);
    }
}
