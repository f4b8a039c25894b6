/*
 * Checks the circle poster for the woman's account, opened through
 * CircleModifyProfileActivityTest.open. It checks the circle ID text, then a QR bitmap that must
 * equal, pixel for pixel, one generated from server_url plus the share path with an empty
 * inviteCode, and then saving.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;
import com.xttxqq.slpp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import qrcode.QrCodeGenerator;
import testing.TestServer;

/** 阿雅's poster of circle 1. */
@RunWith(RobolectricTestRunner.class)
public class CircleCreateImageActivityTest {

    @Test
    public void posterIsShownAndSaved() throws Exception {
        var server = TestServer.start();
        var page = CircleModifyProfileActivityTest.open(CircleCreateImageActivity.class, "13800000003");
        assertEquals("圈子ID：880001", ((TextView) page.findViewById(R.id.tvCircleId)).getText().toString());
        var qr = QrCodeGenerator.generate(page.getString(R.string.server_url) + "html/share?groupId=1&inviteCode=", Color.BLACK, Color.WHITE);
        assertTrue(((BitmapDrawable) ((ImageView) page.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap().sameAs(qr));
        page.findViewById(R.id.tvSave).performClick();
        // Saving is checked after the server has stopped: the toast, the finish and an insert on
        // the content resolver must already be there.
        server.stop();
        assertTrue(ShadowToast.showedToast("保存成功") && page.isFinishing());
        assertFalse(Shadows.shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());
    }
}
