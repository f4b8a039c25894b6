/*
 * Checks the level rule screen. open() builds it, expects a progress dialog reading "加载中...",
 * waits for that dialog to close and then returns the text of the given view.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.widget.TextView;
import com.xttxqq.slpp.R;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import testing.*;

public class GoddessLevelRuleActivityTest extends ScreenTest {

    GoddessLevelRuleActivity page;

    String open(int id) throws Exception {
        page = Robolectric.buildActivity(GoddessLevelRuleActivity.class).setup().get();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中...", Shadows.shadowOf(loading).getMessage());
        TestServer.waitUntil(() -> !loading.isShowing());
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void levelTablesAreLocalAndAnErrorOnlyHidesLoading() throws Exception {
        // With the server stopped the request fails. Both the wealth and the charm tables still
        // show their zero-score rows, so those tables are built locally.
        server.stop();
        assertEquals("财富值 0", open(R.id.tv_score));
        assertEquals("魅力值 0", ((TextView) page.findViewById(R.id.goddessLevelRecycler).findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void rulesComeFromServerAndBackCloses() throws Exception {
        // An empty scoreRules from the server hides the score rule section.
        server.levelRules.addProperty("scoreRules", "");
        TestServer.signIn("13800000001");
        assertEquals("等级规则", open(R.id.levelTitleText));
        assertFalse(page.findViewById(R.id.scoreRuleLayout).isShown());
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
    }
}
