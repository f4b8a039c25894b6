/*
 * For the owner of circle 1, the guard settings screen loads a month price of 30, which is changed
 * to 40, then the guard switch is toggled and saved. The stored circle then holds guardState 2,
 * vipMonth 40 and an unchanged vipYear of 298.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;

import com.xttxqq.slpp.R;
import org.junit.Test;

public class CircleGuardModifyActivityTest extends CircleSettingsBase {

    @Test
    public void switchAndPricesAreSaved() throws Exception {
        open(CircleGuardModifyActivity.class, OWNER, "1");
        assertEquals("30", text(R.id.etMonth));
        type(R.id.etMonth, "40");
        tap(R.id.ivGuardSwitch);
        tap(R.id.tvConfirm);
        toast("修改成功");
        assertTrue(page.isFinishing());
        assertEquals("2/40/298", stored(1, "guardState") + "/" + stored(1, "vipMonth") + "/" + stored(1, "vipYear"));
    }
}
