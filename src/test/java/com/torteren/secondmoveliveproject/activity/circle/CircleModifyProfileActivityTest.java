/*
 * Tests editing a circle's profile. open loads circle 1's detail through CircleViewModel and
 * passes it under data to the screen. Each test edits through the screen's dialogs or the media
 * selector and then reads what the replacement server saved for the circle. setUp starts the
 * server and opens the screen before every test, and tearDown stops it.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.xttxqq.slpp.R;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rb.CircleViewModel;

/** 阿雅 edits circle 1's profile. */
@RunWith(RobolectricTestRunner.class)
public class CircleModifyProfileActivityTest {

    private server.ReplacementServer server;
    private Activity page;

    /**
     * Signs in first so the detail request runs as that user, and returns the fully set-up
     * activity.
     */
    static <T extends Activity> T open(Class<T> screen, String phone) throws Exception {
        signIn(phone);
        var model = new CircleViewModel();
        model.loadCircleDetail("", "1");
        // The live data is empty until the detail reply arrives, so it is read only after the
        // wait.
        waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        return Robolectric.buildActivity(screen, new Intent().putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        server = start();
        page = open(CircleModifyProfileActivity.class, "13800000003");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads from the first stored circle, which is circle 1; numbers come back as text.
     */
    private String saved(String field) {
        return server.circles.get(0).get(field).getAsString();
    }

    @Test
    public void profileIsShownEditedAndSaved() throws Exception {
        TextView name = page.findViewById(R.id.tvName), tag = page.findViewById(R.id.tvTag);
        assertEquals("读书会读书", "" + name.getText() + tag.getText());
        // A Glide target tag on the cover view shows an image load was attached to it.
        assertNotNull(page.findViewById(R.id.ivBg).getTag(R.id.glide_custom_view_target_tag));
        page.findViewById(R.id.llName).performClick();
        var input = ShadowDialog.getLatestDialog();
        // Confirming with an empty input must be refused with a toast before any name is taken.
        input.findViewById(R.id.tvConfirm).performClick();
        assertTrue(ShadowToast.showedToast("请输入圈子名称"));
        ((EditText) input.findViewById(R.id.etInput)).setText("读书小组");
        input.findViewById(R.id.tvConfirm).performClick();
        page.findViewById(R.id.llTag).performClick();
        // Waits until the latest dialog is no longer the name input, which means the tag dialog
        // has replaced it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != input);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llItems)).getChildAt(2).performClick();
        page.findViewById(R.id.tvSave).performClick();
        waitUntil(page::isFinishing);
        // The new name and the third tag option must both reach the server through the single save
        // tap.
        assertEquals("读书小组旅行", saved("name") + saved("groupClass"));
    }

    @Test
    public void pickedCoverIsUploadedAndSaved() throws Exception {
        Shadows.shadowOf(page.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        var last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Same double-click guard reset as the other selector tests, done with plain reflection.
        last.setLong(null, Long.MIN_VALUE / 2);
        page.findViewById(R.id.llBg).performClick();
        var media = new LocalMedia();
        media.setRealPath("stubs/server/image/default_male.png");
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // Picking a cover finishes the screen without a save tap. The stored path must start with
        // upload/, which means the file was uploaded before the circle was saved.
        waitUntil(page::isFinishing);
        assertTrue(saved("groupCoverImage").startsWith("upload/"));
    }
}
