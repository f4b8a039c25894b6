/*
 * Checks the function settings screen for two seeded users: which rows in the group holding
 * circleItem are shown, where each shown row leads, and that the do-not-disturb switch is stored
 * on the server. open() rebuilds the activity on every call and turns the rows into one string, so
 * a single assertion covers all rows in order.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;
import com.xttxqq.slpp.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import testing.*;

public class FunctionSetActivityTest extends ScreenTest {

    FunctionSetActivity page;

    /** Row by row: shown or not, or what each shown one opens. */
    String open(String phone, boolean tap) throws Exception {
        if (phone != null) {
            shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        }
        page = Robolectric.buildActivity(FunctionSetActivity.class).setup().get();
        String all = "";
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.circleItem).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!tap) {
                // Adds one digit per child row. isShown also requires every parent to be visible,
                // so a row inside a hidden group counts as 0.
                all += row.isShown() ? 1 : 0;
            } else if (row.isShown() && row.performClick()) {
                var next = shadowOf(page).getNextStartedActivity();
                // The regex drops the package and every "Activity". So InviteFriendsNewActivity
                // gives "InviteFriendsNew", SettingActivityMJ gives "SettingMJ", and a row that
                // starts nothing gives "-".
                all += next == null ? "- " : next.getComponent().getClassName().replaceAll(".*\\.|Activity", "") + " ";
            }
        }
        return all;
    }

    int disturb() {
        return shadowOf(((ImageView) page.findViewById(R.id.disturbSwitch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsFollowSexAndAuthIsReal() throws Exception {
        assertEquals("1110011111110", open("13800000003", false));
        server.users.get("13800000001").addProperty("isReal", 1);
        // The man with isReal 1 shows 8 rows against the woman's 10, and his auth status reads as
        // under review.
        assertEquals("0010011111010", open("13800000001", false));
        assertEquals("认证中", ((TextView) page.findViewById(R.id.authStatusText)).getText().toString());
    }

    @Test
    public void rowsOpenScreensAndBackCloses() throws Exception {
        assertEquals("ChargeSettings PrivateSetting Circle - Invite InviteFriendsNew SettingMJ MyAuthentication MobileShowConfig AgreementSet ",
                open("13800000003", true));
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void disturbIsKept() throws Exception {
        open("13800000003", false);
        page.findViewById(R.id.disturbSwitch).performClick();
        TestServer.waitUntil(() -> disturb() == R.drawable.mine_switch_open);
        assertEquals(2, server.users.get("13800000003").get("isdisturb").getAsInt());
        // A null phone rebuilds the screen without signing in again, so the open icon must come
        // from the saved state.
        open(null, false);
        assertEquals(R.drawable.mine_switch_open, disturb());
    }
}
