/*
 * Checks that both the back icon and the confirm button finish the waiting screen. A fresh
 * activity is built per button, so the first finish cannot hide a failure of the second.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.assertTrue;

import com.xttxqq.slpp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CircleMasterAuthWaitActivityTest {

    @Test
    public void closes() {
        for (int id : new int[] {R.id.ivBack, R.id.btnConfirm}) {
            var page = Robolectric.buildActivity(CircleMasterAuthWaitActivity.class).setup().get();
            page.findViewById(id).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
