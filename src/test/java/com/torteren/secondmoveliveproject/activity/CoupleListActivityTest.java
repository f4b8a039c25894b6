/*
 * Checks that the couple list first shows 10 rows, grows to 12 on load-more and returns to 10 on
 * refresh, and that back closes it; the server comes from ScreenTest.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.xttxqq.slpp.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import testing.*;

public class CoupleListActivityTest extends ScreenTest {

    RecyclerView list;

    void waitFor(int rows) throws Exception {
        // After the count is reached, the main looper advances two seconds so the refresh layout
        // finishes before the next load starts.
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void couplesArePagedAndBackCloses() throws Exception {
        // Eleven copies of the first couple make at least 12 entries, more than the 10 rows of the
        // first load.
        for (int i = 0; i < 11; i++) {
            server.couples.add(server.couples.get(0));
        }
        TestServer.signIn("13800000001");
        CoupleListActivity page = Robolectric.buildActivity(CoupleListActivity.class).setup().get();
        list = page.binding.recyclerView;
        waitFor(10);
        assertEquals("阿雅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_woman_nick)).getText().toString());
        page.binding.refreshLayout.autoLoadMore();
        waitFor(12);
        page.binding.refreshLayout.autoRefresh();
        waitFor(10);
        page.binding.backButton.performClick();
        assertTrue(page.isFinishing());
    }
}
