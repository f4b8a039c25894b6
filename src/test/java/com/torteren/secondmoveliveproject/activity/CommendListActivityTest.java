/*
 * Runs the feed of everyone's posts, built directly as CommendListActivity, against the
 * replacement server. The test adds posts, waits for the first page in the first fragment's list,
 * and opens a post. It then hides an author's posts through the server and refreshes, and finally
 * checks the publish and back buttons. The list is laid out by hand because its rows are read by
 * adapter position.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mj.act.DynamicDetailsActivityMJ;
import com.mj.act.ReleaseDynamicNewActivityMJ;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ReplacementServer;
import testing.TestServer;

/** The feed of everyone's posts, started by name, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CommendListActivityTest {

    private ReplacementServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedListsPostsNewestFirstByPageLeavesOutHiddenAuthorsAndOpensThem() throws Exception {
        server = TestServer.start();
        // Eight copies of the fourth seeded post, with ids 100 to 107, make at least 12 posts, yet
        // the first load stops at 10 rows.
        for (int i = 0; i < 8; i++) {
            JsonObject post = server.posts.get(3).deepCopy();
            post.addProperty("id", 100 + i);
            server.posts.add(post);
        }
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        CommendListActivity feed = Robolectric.buildActivity(CommendListActivity.class).setup().get();
        RecyclerView list = feed.getFragments().get(0).requireView().findViewById(R.id.rvDynamic);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // A manual measure and layout in a 320 by 6000 box binds the rows, so the holder for
        // position 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 320, 6000);
        assertEquals("读书会的新书单", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvContent)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DynamicDetailsActivityMJ.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        String token = feed.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", "");
        // The hide request sends the signed-in token taken from share_data. After a refresh the
        // list drops from 10 rows to 9.
        TestServer.post("app/noLookUdongtai", "gbuserid=3&token=" + token);
        SmartRefreshLayout refresh = feed.getFragments().get(0).requireView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Advancing the main looper by two seconds lets the refresh's delayed work run before the
        // test waits on the row count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 9);

        feed.getBinding().publishButton.performClick();
        assertEquals(ReleaseDynamicNewActivityMJ.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        feed.getBinding().backButton.performClick();
        assertTrue(feed.isFinishing());
    }
}
