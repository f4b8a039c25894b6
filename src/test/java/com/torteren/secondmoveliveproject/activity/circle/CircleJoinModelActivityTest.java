/*
 * For the owner, the join-mode screen on circle 1, submitted unchanged, just closes. On circle 2,
 * which is already paid, it refuses a switch to free, and a new price of 25 is saved.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.waitUntil;

import com.xttxqq.slpp.R;
import org.junit.Test;

public class CircleJoinModelActivityTest extends CircleSettingsBase {

    @Test
    public void freeSendsNothingAndAPaidPriceIsSaved() throws Exception {
        open(CircleJoinModelActivity.class, OWNER, "1");
        assertEquals("免费加入圈子付费加入圈子", text(R.id.tvFree) + text(R.id.tvPaid));
        // Submitting free circle 1 unchanged finishes at once, with no wait for a request.
        tap(R.id.tvSubmit);
        assertTrue(page.isFinishing());
        open(CircleJoinModelActivity.class, OWNER, "2");
        // A paid circle cannot be switched back to free.
        tap(R.id.tvFree);
        toast("当前为付费圈不可修改圈子类型");
        assertEquals("19.9", text(R.id.etMoney));
        type(R.id.etMoney, "25");
        tap(R.id.tvSubmit);
        waitUntil(page::isFinishing);
        // Circle 1 keeps isMoney 1, while circle 2 stores isMoney 2, price 25 and cycle 1.
        assertEquals("1 2 25 1", stored(1, "isMoney") + " " + stored(2, "isMoney") + " " + stored(2, "moneyNum") + " " + stored(2, "cycleNum"));
    }
}
