/*
 * Checks the screen opened with a CircleBean as "data": its progress texts, its countdown, and
 * that destroying it leaves no message queued on its refresh handler.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static com.xttxqq.slpp.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CircleUpdateActivityTest {

    @Test
    public void progressAndCountdown() {
        // destroyTime 90061 is 86400 + 3600 + 60 + 1 seconds, which the screen shows as 1 day, 1
        // hour and 1 minute.
        var circle = new Gson().fromJson("{trendsNum:2,complianceTrends:5,userNum:1,complianceUser:9,countNum:500,destroyTime:90061}",
                CircleBean.class);
        var controller = Robolectric.buildActivity(CircleUpdateActivity.class, new Intent().putExtra("data", circle)).setup();
        var page = controller.get();
        String shown = "";
        for (int id : new int[] {trendsNumText, complianceTrendsText, userNumText, complianceUserText, countLimitText, daysText,
                hoursText, minutesText}) {
            shown += ((TextView) page.findViewById(id)).getText() + "|";
        }
        assertEquals("2/|5|1/|9|1.数量提示 突破500人限制|1|1|1|", shown);
        controller.destroy();
        // Destroy must clear the handler's pending messages of what 0, or the countdown would
        // outlive the screen.
        assertFalse(page.getRefreshHandler().hasMessages(0));
    }
}
