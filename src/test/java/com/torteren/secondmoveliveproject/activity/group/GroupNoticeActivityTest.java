/*
 * Checks the group notice screen, opened on the server's first group as a GroupInfoBean after
 * 13800000003 signs in. ScreenTest starts and stops the server around each test. The shown title
 * comes from the seeded group, and a save writes it back to the server's JSON.
 */
package com.torteren.secondmoveliveproject.activity.group;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean;
import com.xttxqq.slpp.R;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import testing.*;

public class GroupNoticeActivityTest extends ScreenTest {

    GroupNoticeActivity page;

    /**
     * Returns the requested view so a test can read or edit it right after opening.
     */
    TextView open(int id) throws Exception {
        TestServer.signIn("13800000003");
        page = Robolectric.buildActivity(GroupNoticeActivity.class, new Intent()
                .putExtra("data", new Gson().fromJson(server.groups.get(0), GroupInfoBean.class))).setup().get();
        return page.findViewById(id);
    }

    @Test
    public void showsTheNoticeAndBackCloses() throws Exception {
        assertEquals("本周活动", open(R.id.etTitle).getText().toString());
        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownerSaves() throws Exception {
        // The spaces around the new title are trimmed before it reaches the server.
        open(R.id.etTitle).setText(" 新公告 ");
        page.findViewById(R.id.tvSave).performClick();
        // Saving is asynchronous; the screen finishes only after the save has answered.
        TestServer.waitUntil(page::isFinishing);
        assertEquals("新公告", server.groups.get(0).get("noticeTitle").getAsString());
        assertTrue(ShadowToast.showedToast("公告更新成功"));
    }
}
