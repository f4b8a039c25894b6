/*
 * Drives the circle-creation screen as a signed-in user. It chooses the paid option, picks a
 * billing cycle from a list dialog, enters a price of 66 and submits, then checks the record the
 * test server stored. The activity starts with a cover and title passed as extras. The server is
 * stopped once the screen is finishing, and only then is its circle list read. The screen must
 * then start the profile-editing screen.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.*;

import android.content.Intent;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import com.xttxqq.slpp.R;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** 小林 creates a paid circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleCreateModelActivityTest {

    @Test
    public void paidCircleIsCreated() throws Exception {
        var server = start();
        signIn("13800000001");
        var page = Robolectric.buildActivity(CircleCreateModelActivity.class, new Intent()
                .putExtra("cover_url", "image/default_male.png").putExtra("circle_title", "跑步团")).setup().get();
        TextView paid = page.findViewById(R.id.tvPaid), cycle = page.findViewById(R.id.tvCycle), free = page.findViewById(R.id.tvFree);
        assertEquals("免费圈子付费圈子", "" + free.getText() + paid.getText());
        paid.performClick();
        page.findViewById(R.id.llCycle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) page.findViewById(R.id.etMoney)).setText("66");
        // Picking item 1 of the cycle dialog sets the cycle label to 年. The same choice is what
        // stores cycleNum "2" below.
        assertEquals("免费圈子付费圈子年", "" + free.getText() + paid.getText() + cycle.getText());
        page.findViewById(R.id.tvSubmit).performClick();
        waitUntil(page::isFinishing);
        server.stop();
        // Index 2 is the circle created here, after the two circles the other tests use as circles
        // 1 and 2. Its six fields are read in a fixed order and compared as one string.
        var c = server.circles.get(2).asMap();
        assertEquals("[1, \"2\", \"66\", \"2\", 0, \"880003\"]", List.of("ownerId", "isMoney", "moneyNum", "cycleNum", "groupState", "shortId")
                .stream().map(c::get).toList().toString());
        openNext(page, CircleModifyProfileActivity.class);
    }
}
