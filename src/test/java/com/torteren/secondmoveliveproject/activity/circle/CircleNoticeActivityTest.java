/*
 * Opens circle 1's notice editor as owner, where the stored title shows, then publishes a new
 * title and content. It checks the screen closes and the server keeps both with isUpNotice set.
 * isUpNotice is zeroed first, so the asserted 1 can only come from the publish.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;

import com.xttxqq.slpp.R;
import org.junit.Test;

public class CircleNoticeActivityTest extends CircleSettingsBase {

    @Test
    public void publishedNoticeIsSavedUnreadForMembers() throws Exception {
        open(CircleNoticeActivity.class, OWNER, "1");
        assertEquals("读书会公告", text(R.id.titleInput));
        server.circles.get(0).addProperty("isUpNotice", 0);
        type(R.id.titleInput, "新书单");
        type(R.id.contentInput, "周六见");
        tap(R.id.submitButton);
        toast("公告更新成功");
        assertTrue(page.isFinishing());
        assertEquals("新书单 周六见 1", stored(1, "noticeTitle") + " " + stored(1, "noticeContent") + " " + stored(1, "isUpNotice"));
    }
}
