/*
 * Opens the live-rule screen once for each tag value. For each, it checks that the title is the
 * app name followed by the rule name, and that rule text loaded afterwards from the local server
 * appears below it.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRuleActivityMJTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LiveRuleActivityMJ open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRuleActivityMJ.class).putExtra("tag", tag);
        return Robolectric.buildActivity(LiveRuleActivityMJ.class, intent).setup().get();
    }

    @Test
    public void eachTagShowsItsRulesUnderItsTitle() throws Exception {
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // Tags "1" and "2" each select their own rule document; a missing tag, sent here as a null
        // extra, falls back to the management rules.
        String[][] cases = {{"1", "平台行为规范"}, {"2", "直播开通服务协议"}, {null, "直播管理规则"}};
        for (String[] c : cases) {
            LiveRuleActivityMJ activity = open(c[0]);
            assertEquals(app + c[1], activity.titleText.getText().toString());
            TestServer.waitUntil(() -> activity.contentText.getText().length() > 0);
            // The loaded text must begin with the rule name on its own line, which shows that the
            // matching document was fetched.
            assertTrue(activity.contentText.getText().toString().startsWith(c[1] + "\n"));
        }
    }

    @Test
    public void backCloses() {
        LiveRuleActivityMJ activity = open("1");
        // The back area is looked up by id rather than through the view binding.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
