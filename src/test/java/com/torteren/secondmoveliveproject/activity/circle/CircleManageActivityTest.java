/*
 * Exercises the circle management screen through CircleSettingsBase. Each test opens the screen
 * for a signed-in user and drives rows, switches and dialogs by tapping. It then checks both the
 * labels shown and the fields the replacement server stored. Tests edit server.circles between
 * opens, so the next request sees a different role or owner.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.junit.Assert.*;
import static testing.TestServer.waitUntil;

import android.content.Intent;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.JsonParser;
import com.xttxqq.slpp.R;
import java.util.Map;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import testing.TestServer;

public class CircleManageActivityTest extends CircleSettingsBase {

    /**
     * Taps the row and returns the dialog it showed. The cast means a row that opens anything
     * other than an AppCompat AlertDialog fails here with ClassCastException.
     */
    private AlertDialog dialog(int row) {
        tap(row);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The NumberPicker is the first child of the dialog's custom-view container. value is set on
     * it directly, and the positive button then commits it, so value is a picker index rather than
     * a stored code.
     */
    private void pick(int row, int value) {
        var dialog = dialog(row);
        ((NumberPicker) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setValue(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void settingsAsStoredAndRowsByRole() throws Exception {
        open(CircleManageActivity.class, OWNER, "2");
        // The three labels are joined so one assertion covers the join model, the talent display
        // and the chat-buddy row of circle 2.
        assertEquals("付费加入自营达人自营聊搭子", text(R.id.tvJoinModel) + text(R.id.tvCityChatDisplay) + text(R.id.tvChatLugSend));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llGreeting).getVisibility());
        // Circle 1 gets an admins list holding id 1 before it is reopened as OTHER, and the
        // notice, join model and city-chat-type rows must then be gone.
        server.circles.get(0).add("admins", JsonParser.parseString("[1]"));
        open(CircleManageActivity.class, OTHER, "1");
        for (int row : new int[]{R.id.llNotice, R.id.llJoinModel, R.id.llCityChatType}) {
            assertEquals(View.GONE, page.findViewById(row).getVisibility());
        }
    }

    /** A refused save flips back only its own switch or dialog pick (the mended slips). */
    @Test
    public void switchIsSavedElseFlipsBack() throws Exception {
        TestServer.signIn(OWNER);
        // The manage screen is reached through the detail screen's settings button. The detail
        // activity therefore stays alive, and its online-users list can be checked after the
        // switch is saved.
        var detail = Robolectric.buildActivity(CircleDetailActivity.class, new Intent().putExtra("circle_id", "1")).setup();
        waitUntil(() -> ((TextView) detail.get().findViewById(R.id.tvName)).length() > 0);
        detail.get().findViewById(R.id.btnSetting).performClick();
        page = TestServer.openNext(detail.get(), CircleManageActivity.class);
        tap(R.id.ivOnlineLook);
        toast("修改成功");
        // Saving the online-look switch stores 0 and also hides the detail screen's online users,
        // so the change reaches the screen underneath.
        assertEquals("0", stored(1, "isOnlineLook"));
        assertEquals(View.GONE, detail.get().findViewById(R.id.rvOnlineUsers).getVisibility());
        detail.destroy();
        // With ownerId moved to 9, every later save is refused by the server, so each control
        // touched after this must revert.
        server.circles.get(0).addProperty("ownerId", 9);
        pick(R.id.llCityChatDisplay, 2);
        toast("只有圈主或管理员可以修改");
        // The switch saved earlier keeps its closed icon, and the talent row keeps its old label.
        // Only the refused pick is rolled back.
        assertEquals(R.drawable.mine_switch_close, icon(R.id.ivOnlineLook));
        assertEquals("自营达人", text(R.id.tvCityChatDisplay));
        // Clearing recorded toasts makes the next toast wait need a fresh refusal instead of
        // matching the one already shown.
        ShadowToast.reset();
        tap(R.id.ivShare);
        toast("只有圈主或管理员可以修改");
        assertEquals(R.drawable.mine_switch_open, icon(R.id.ivShare));
    }

    @Test
    public void talentAndChatBuddyPicksAreSaved() throws Exception {
        open(CircleManageActivity.class, OWNER, "1");
        // Stored codes are the picker index plus one: index 1 is saved as 2 here, and index 2 as 3
        // below.
        pick(R.id.llCityChatDisplay, 1);
        waitUntil(() -> stored(1, "displayCityChat").equals("2"));
        pick(R.id.llChatLugSend, 2);
        waitUntil(() -> stored(1, "chatLugSend").equals("3"));
        assertEquals("自营达人和平台达人不展示", text(R.id.tvCityChatDisplay) + text(R.id.tvChatLugSend));
    }

    @Test
    public void paidCityChatIsSavedWithItsPrice() throws Exception {
        open(CircleManageActivity.class, OWNER, "1");
        var dialog = dialog(R.id.llCityChatType);
        // List item 1 is the paid type. It is stored as cityChatType 3, and the amount typed into
        // the android.R.id.edit field becomes cityChatMoney.
        dialog.getListView().performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("修改成功");
        assertEquals("3 12", stored(1, "cityChatType") + " " + stored(1, "cityChatMoney"));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        open(CircleManageActivity.class, OWNER, "1");
        // Each row is tapped once. getNextStartedActivity removes the intent it returns, so each
        // pass checks only the screen its own tap started, and that screen must carry the circle
        // under data.
        Map.of(R.id.llNotice, CircleNoticeActivity.class, R.id.llJoinModel, CircleJoinModelActivity.class, R.id.llReleasePermissions,
                CircleReleasePermissionsActivity.class, R.id.llGuardModify, CircleGuardModifyActivity.class, R.id.llGreeting,
                CircleGreetingActivity.class).forEach((row, screen) -> {
            tap(row);
            Intent next = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertNotNull(next.getSerializableExtra("data"));
        });
    }
}
