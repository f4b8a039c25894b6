/*
 * Drives the friend-settings screen for friend 3 against a local replacement server and checks
 * which switches only change their icon and which write to the server's relation row keyed "1>3".
 * Each test gets a fresh server and activity in setUp, and tearDown stops the server, so relation
 * state never carries from one test to the next. Server-backed actions reply asynchronously, so
 * those tests wait on an activity field or the latest toast before reading the row. The remark
 * tests also cover the remark screen, once opened from this screen and once opened directly with
 * an unknown user id.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import testing.TestServer;

/** A friend's settings (as another user's profile opens them) and the remark screen they open. */
@RunWith(RobolectricTestRunner.class)
public class FriendsSetingActivityMJTest {

    /**
     * Fresh for each test; its relations and tokens maps are read directly to see what the
     * screen's requests stored.
     */
    private ReplacementServer server;
    private FriendsSetingActivityMJ activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Signing in first gives the screen a token for its requests; the launches queued by that
        // sign-in are cleared so that later getNextStartedActivity checks see only what this
        // screen starts.
        shadowOf(TestServer.signIn("13800000001")).clearNextStartedActivities();
        // userid 3 is the friend whose settings these are; nick and remark seed the labels checked
        // in the first test, and imId is passed along as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsSetingActivityMJ.class)
                .putExtra("userid", "3").putExtra("nick", "阿雅").putExtra("remark", "雅雅").putExtra("imId", 100003);
        activity = Robolectric.buildActivity(FriendsSetingActivityMJ.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null until some request has written a relation for this pair, so
     * assertNull(relation()) shows that nothing reached the server.
     */
    private JsonObject relation() {
        return server.relations.get("1>3");
    }

    /**
     * Compares the resource id that the drawable was created from, read through its Robolectric
     * shadow, instead of comparing drawable objects.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFriendAndLocalSwitchesOnlyFlipTheirIcons() {
        assertEquals("更多设置", activity.titleText.getText().toString());
        assertEquals("阿雅", activity.nickText.getText().toString());
        assertEquals("雅雅", activity.remarkText.getText().toString());
        // The notification and blacklist switches are local only: toggling the blacklist switch
        // twice brings it back to closed, and no relation row appears.
        activity.binding.rlMsgNotify.performClick();
        activity.binding.rlBlackSwitch.performClick();
        assertEquals(R.drawable.mine_switch_open, image(activity.notifySwitchImage));
        assertEquals(R.drawable.mine_switch_open, image(activity.blackSwitchImage));
        activity.binding.rlBlackSwitch.performClick();
        assertEquals(R.drawable.mine_switch_close, image(activity.blackSwitchImage));
        assertNull(relation());
    }

    @Test
    public void hidingTheirPostsIsKeptByTheServer() throws Exception {
        activity.binding.rlNoLook.performClick();
        // The no-look switch moves between 1 (hidden) and 2 (shown), not 0 and 1; the test waits
        // on the field because the icon and the row change only after the reply.
        TestServer.waitUntil(() -> activity.noLookState == 1);
        assertEquals(1, relation().get("notDongtaiState").getAsInt());
        assertEquals(R.drawable.mine_switch_open, image(activity.noLookSwitchImage));
        activity.binding.rlNoLook.performClick();
        TestServer.waitUntil(() -> activity.noLookState == 2);
        assertEquals(2, relation().get("notDongtaiState").getAsInt());
        assertEquals(R.drawable.mine_switch_close, image(activity.noLookSwitchImage));
    }

    @Test
    public void stealthIsForVipOnly() throws Exception {
        // Without VIP on the cached user row, the tap opens the VIP purchase screen locally and
        // sends nothing.
        activity.stealthSwitchImage.performClick();
        assertEquals(VipNewActivityMJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(relation());

        // The cached row says VIP but the server does not: it refuses.
        activity.userDataBean.setVipState("1");
        activity.stealthSwitchImage.performClick();
        TestServer.waitUntil(() -> "开通VIP后才能使用隐身功能".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, stealthState stays at 0 and the icon is not switched.
        assertEquals(0, activity.stealthState);

        // Takes the first issued token, the one produced by the sign-in in setUp.
        String token = server.tokens.keySet().iterator().next();
        JsonObject order = TestServer.post("app/openVip", "token=" + token + "&payType=2&id=1").getAsJsonObject("data");
        // Keeps the text between out_trade_no= and the next &, and drops everything after it; for
        // example "out_trade_no=42&x=1" becomes "42". Posting that id to pay/notify then makes the
        // server treat the user as VIP.
        String orderId = order.get("orderString").getAsString().replaceAll("out_trade_no=([^&]*)&.*", "$1");
        TestServer.post("pay/notify", "orderId=" + orderId);
        activity.stealthSwitchImage.performClick();
        TestServer.waitUntil(() -> activity.stealthState == 1);
        assertEquals(1, relation().get("isinvisible").getAsInt());
        assertEquals(R.drawable.mine_switch_open, image(activity.stealthSwitchImage));
    }

    @Test
    public void blockingAsksFirst() throws Exception {
        // Clicking this row only opens a confirmation dialog; closing it with the close icon sends
        // nothing.
        activity.binding.rlClearMessage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拉黑？", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.iv_closeIcon).performClick();
        assertFalse(dialog.isShowing());
        assertNull(relation());

        activity.binding.rlClearMessage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queren).performClick();
        TestServer.waitUntil(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(relation().get("blocked").getAsBoolean());
        // A second confirmation gets the already-on-blacklist message instead of the success
        // message.
        activity.binding.rlClearMessage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queren).performClick();
        TestServer.waitUntil(() -> "已在黑名单中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportOpensTheReportScreen() {
        activity.binding.rlReport.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivityMJ.class.getName(), report.getComponent().getClassName());
        // The report target type is "user", and the reported id is the friend's userid extra.
        assertEquals("user", report.getStringExtra("leixing"));
        assertEquals("3", report.getStringExtra("JubaoID"));
    }

    @Test
    public void remarkIsSavedShownHereAndTheRemarkScreenCloses() throws Exception {
        activity.binding.rlRemark.performClick();
        // The remark screen is built from the intent this screen started; its field arrives filled
        // with the current remark.
        SetingRemarkActivityMJ remark = TestServer.openNext(activity, SetingRemarkActivityMJ.class);
        EditText edit = remark.remarkEdit;
        assertEquals("雅雅", edit.getText().toString());
        // Spaces around the text are trimmed before saving, so "  小雅 " is stored and shown as
        // "小雅".
        edit.setText("  小雅 ");
        remark.saveButton.performClick();
        TestServer.waitUntil(remark::isFinishing);

        assertEquals("备注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小雅", relation().get("bgbeizhu").getAsString());
        // The settings screen's own remark label updates as well, without reopening it.
        assertEquals("小雅", activity.remarkText.getText().toString());
    }

    @Test
    public void refusedRemarkShowsTheServersMessageAndStays() throws Exception {
        // Opened directly with userid 99, for which the server has no user, and with no remark
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetingRemarkActivityMJ.class).putExtra("userid", "99");
        SetingRemarkActivityMJ remark = Robolectric.buildActivity(SetingRemarkActivityMJ.class, intent).setup().get();
        assertEquals("保存", remark.saveButton.getText().toString());
        remark.saveButton.performClick();
        TestServer.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // When the save is refused, the remark screen stays open.
        assertFalse(remark.isFinishing());
    }
}
