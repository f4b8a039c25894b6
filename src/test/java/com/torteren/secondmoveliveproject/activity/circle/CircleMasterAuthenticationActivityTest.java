/*
 * Drives the circle-master application form end to end. It signs in, fills the platform and
 * contact fields, and feeds a video through the media selector's result listener after the video
 * tap has opened the selector. It then submits and checks the server's first stored application
 * for the expected fields.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static com.xttxqq.slpp.R.id.*;
import static testing.TestServer.*;

import android.graphics.Bitmap;
import android.widget.*;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CircleMasterAuthenticationActivityTest {

    @Test
    public void sends() throws Exception {
        var server = start();
        signIn("13800000003");
        // Puts a category at the front of the shared definitionList; the stored application must
        // later contain it.
        BaseAppLication.definitionList.add(0, "颜值");
        var page = Robolectric.buildActivity(CircleMasterAuthenticationActivity.class).setup().get();
        ((EditText) page.findViewById(etPlatform)).setText("抖音");
        ((EditText) page.findViewById(etContact)).setText("aya");
        var media = new LocalMedia();
        media.setRealPath("stubs/server/video/intro.mp4");
        // Registers a frame at time 0 for the video path, so MediaMetadataRetriever can hand the
        // screen a bitmap from the clip.
        ShadowMediaMetadataRetriever.addFrame(media.getRealPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(page.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES");
        // Pushes the selector library's last click time far into the past so the tap is not
        // treated as a fast double click. Half of Long.MIN_VALUE keeps now minus it from
        // overflowing, which Long.MIN_VALUE itself would.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        page.findViewById(ivVideo).performClick();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        page.findViewById(tvSubmit).performClick();
        waitUntil(() -> ShadowToast.showedToast("提交成功，等待审核") && page.isFinishing());
        server.stop();
        // The pattern requires the fields in order and both an mp4 and a jpg reference in the
        // stored record.
        org.junit.Assert.assertTrue(server.masterApplications.get(0).toString().matches(".*阿雅.*抖音.*aya.*颜值.*mp4.*jpg.*"));
    }
}
