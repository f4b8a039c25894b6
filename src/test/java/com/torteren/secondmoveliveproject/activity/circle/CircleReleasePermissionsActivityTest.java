/*
 * Opens circle 1's posting-permissions screen as owner and picks the second pay-limit option from
 * its item dialog. It checks the server stores 2 and the label changes. It then taps the one-day
 * switch and waits until isOneDay is stored as 1.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.waitUntil;

import android.view.ViewGroup;
import com.xttxqq.slpp.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CircleReleasePermissionsActivityTest extends CircleSettingsBase {

    @Test
    public void pickedRightAndOneDaySwitchAreSaved() throws Exception {
        open(CircleReleasePermissionsActivity.class, OWNER, "1");
        assertEquals("所有人", text(R.id.payLimitText));
        tap(R.id.payLimitRow);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llItems)).getChildAt(1).performClick();
        toast("修改成功");
        assertEquals("2仅圈主", stored(1, "trendsPayLimits") + text(R.id.payLimitText));
        tap(R.id.switchImage);
        waitUntil(() -> stored(1, "isOneDay").equals("1"));
    }
}
