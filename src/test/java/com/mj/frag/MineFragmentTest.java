/*
 * Exercises the Mine tab of the main screen against the replacement server: the profile and its
 * cached copy, session expiry, reminders about missing profile parts, the do-not-disturb switch,
 * daily sign-in and where each menu row leads. open() signs a seeded user in, builds MainActivity
 * and takes its first fragment as the MineFragment. It waits until disturbState leaves 0, which
 * marks that the profile has loaded. Tests edit server.users before open() to shape what is shown,
 * or edit it afterwards and then pause and resume the activity to make the tab fetch again.
 * AppConfig.showRecharge is static, so tearDown puts it back to true after the test that turns it
 * off.
 */
package com.mj.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mj.act.EditDataActivityMJ;
import com.mj.act.FollowersAndFansActivityMJ;
import com.mj.act.PersonalDetailsActivityMJ;
import com.mj.act.ReleaseDynamicNewActivityMJ;
import com.mj.act.SettingActivityMJ;
import com.mj.act.VipNewActivityMJ;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.activity.GreetingActivity;
import com.torteren.secondmoveliveproject.activity.MobileShowConfigActivity;
import com.torteren.secondmoveliveproject.activity.SetSayHiActivity;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.ChargeSettingsActivity;
import com.torteren.secondmoveliveproject.activity.mine.MyWalletActivity;
import com.torteren.secondmoveliveproject.activity.mine.PrivateSettingActivity;
import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.dialog.ClearMessageDialog;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ic.AppConfig;
import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private ReplacementServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.showRecharge = true;
    }

    /** Signs the seeded user in and opens the main screen, which shows the Mine tab; waits for its profile. */
    private MineFragment open(String phone) throws Exception {
        shadowOf(TestServer.signIn(phone)).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Relies on the Mine tab being the first fragment the activity holds.
        MineFragment mine = (MineFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // disturbState stays 0 only until the profile arrives, so it marks the end of the first
        // load.
        TestServer.waitUntil(() -> mine.disturbState != 0);
        return mine;
    }

    private static int image(ImageView view) {
        // Gives the drawable resource id the image was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsShownAndKeptAndTheRowDecidesVip() throws Exception {
        JsonObject user = server.users.get("13800000001");
        // These fields are set on the server before open(). isReal 2 must read as verified,
        // shipinstate "1" as under review and nobleid 3 as its rank name. The 5 of guanzhu and the
        // 7 of fansnumall must reach the two counters.
        user.addProperty("isReal", 2);
        user.addProperty("nobleid", 3);
        user.addProperty("shipinstate", "1");
        user.addProperty("guanzhu", "5");
        user.addProperty("fansnumall", "7");
        MineFragment mine = open("13800000001");

        assertEquals("小林", mine.nameText.getText().toString());
        assertEquals("ID：100001", mine.idText.getText().toString());
        assertEquals("5", mine.goldText.getText().toString());
        assertEquals("7", mine.fansText.getText().toString());
        assertEquals("已认证", mine.authStatusText.getText().toString());
        assertEquals("认证中", mine.voiceAuthText.getText().toString());
        assertEquals("伯爵", mine.nobleLevelText.getText().toString());
        assertEquals(R.drawable.man_icon, image(mine.sexIcon));
        assertEquals(View.GONE, mine.layoutGiftWall.getVisibility());
        assertEquals(View.GONE, mine.vipIcon.getVisibility());
        assertEquals("反馈邮箱: kefu@slpp.example", mine.emailText.getText().toString());
        Context context = RuntimeEnvironment.getApplication();
        // The profile load also stores the sex, 1 for this user, in the share_data preferences and
        // picks the male icon.
        assertEquals(1, context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getInt("UserSex", 0));
        // The cached user row takes isReal and nobleid from the same response.
        UserDataBean row = BaseActivity.loadUserDataBean(context);
        assertEquals(Integer.valueOf(2), row.getIsReal());
        assertEquals(3, row.getNobleid());

        // The VIP mark comes from the cached row, which the refresh on resume keeps.
        row.setIsVip("1");
        // Writes the edited row straight into the USER_DATA_BEAN database, without going through
        // the server.
        DaoMaster.newDevSession(context, "USER_DATA_BEAN").getUserDataBeanDao().update(row);
        // The new nick on the server tells the test that the refresh on resume has finished, so
        // the VIP views can then be read.
        user.addProperty("nick", "林林");
        main.pause().resume();
        TestServer.waitUntil(() -> "林林".equals(mine.nameText.getText().toString()));
        assertEquals(View.VISIBLE, mine.vipIcon.getVisibility());
        assertEquals("续费会员", mine.vipText.getText().toString());
    }

    @Test
    public void expiredSessionSignsOutAndOpensQuickLogin() throws Exception {
        open("13800000001");
        // Clearing every server token makes the first request after resume fail as an expired
        // session.
        server.tokens.clear();
        main.pause().resume();
        TestServer.waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        Context context = RuntimeEnvironment.getApplication();
        // Expiry must start QuickLoginActivity, finish the main screen, empty the cached user
        // table and remove the saved token.
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertTrue(DaoMaster.newDevSession(context, "USER_DATA_BEAN").getUserDataBeanDao().loadAll().isEmpty());
        assertNull(context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void defaultAvatarIsRemindedOnOpenAndWhenShownAgain() throws Exception {
        MineFragment mine = open("13800000001");
        // The seeded user still has the default avatar, so opening the tab shows the reminder
        // dialog at once.
        assertEquals("请完善头像信息", dialogText(R.id.tvContent));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(EditDataActivityMJ.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Hiding and then showing the fragment with commitNow runs each change synchronously. The
        // reminder must come back when the fragment is shown again.
        main.get().getSupportFragmentManager().beginTransaction().hide(mine).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().show(mine).commitNow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请完善头像信息", dialogText(R.id.tvContent));
    }

    @Test
    public void womanSeesHerRowsAndIsToldWhatIsMissing() throws Exception {
        JsonObject user = server.users.get("13800000003");
        // This account has only a VOICE auth entry with status 1 and a sign set, while xingxiang
        // and video are empty. The reminder then names the image photos and the video wall.
        user.add("userAuthDtoList", JsonParser.parseString("[{\"authNameEn\":\"VOICE\",\"status\":1}]"));
        user.addProperty("mysign", "你好");
        user.addProperty("xingxiang", "");
        user.addProperty("video", "");
        // Turning showRecharge off must hide the recharge row.
        AppConfig.showRecharge = false;
        MineFragment mine = open("13800000003");

        assertEquals("请完善个人形象照片，视频墙信息", dialogText(R.id.tvContent));
        for (View row : new View[]{mine.layoutGiftWall, mine.layoutFollowList, mine.layoutDynamic, mine.layoutFemaleExtraA, mine.layoutFemaleExtraB}) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
        assertEquals(View.GONE, mine.layoutFemaleExtraC.getVisibility());
        assertEquals(View.GONE, mine.layoutRecharge.getVisibility());
        assertEquals(R.drawable.girl_icon, image(mine.sexIcon));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(EditDataActivityMJ.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disturbSwitchIsKeptByTheServerAndTheIconFollows() throws Exception {
        MineFragment mine = open("13800000001");
        JsonObject user = server.users.get("13800000001");
        // The first tap sets isdisturb to 2 on the server and the icon to the open drawable. The
        // second tap sets both back to 1 and the closed drawable.
        mine.disturbSwitch.performClick();
        TestServer.waitUntil(() -> mine.disturbState == 2);
        assertEquals(2, user.get("isdisturb").getAsInt());
        assertEquals(R.drawable.mine_switch_open, image(mine.disturbSwitch));
        Thread.sleep(600);
        mine.disturbSwitch.performClick();
        TestServer.waitUntil(() -> mine.disturbState == 1);
        assertEquals(1, user.get("isdisturb").getAsInt());
        assertEquals(R.drawable.mine_switch_close, image(mine.disturbSwitch));
    }

    @Test
    public void dailySignInCreditsCoinsOncePerDay() throws Exception {
        MineFragment mine = open("13800000001");
        mine.binding.layoutSignIn.performClick();
        // Signing in answers with a ClearMessageDialog. The server credits 10 coins, stored as
        // jinbi "10", and tapping iv_shouru closes the dialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ClearMessageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您获得10金币", dialogText(R.id.tv_title_sign));
        assertEquals("10", server.users.get("13800000001").get("jinbi").getAsString());
        dialog.findViewById(R.id.iv_shouru).performClick();
        assertFalse(dialog.isShowing());

        // A second tap on the same day only shows a toast and leaves jinbi at 10, so coins are
        // credited once per day.
        mine.binding.layoutSignIn.performClick();
        TestServer.waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", server.users.get("13800000001").get("jinbi").getAsString());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        MineFragment mine = open("13800000003");
        // Each entry holds the view to tap, the activity it must start, and an optional extra name
        // with its expected value. The woman's account is used so that rows hidden for the man,
        // such as the gift wall, are visible and can be tapped.
        Object[][] rows = {
                {mine.binding.layoutVip, VipNewActivityMJ.class, null, null},
                {mine.binding.tvVip, VipNewActivityMJ.class, null, null},
                {mine.binding.layoutReleaseDynamic, ReleaseDynamicNewActivityMJ.class, null, null},
                {mine.binding.layoutProfileEdit, PersonalDetailsActivityMJ.class, "isSelfOrOther", "self"},
                {mine.binding.layoutProfile, PersonalDetailsActivityMJ.class, "isSelfOrOther", "self"},
                {mine.binding.layoutFollower, FollowersAndFansActivityMJ.class, "isFollowerOrFans", "Follower"},
                {mine.binding.layoutFans, FollowersAndFansActivityMJ.class, "isFollowerOrFans", "Fans"},
                {mine.binding.layoutFemaleExtraA, ChargeSettingsActivity.class, null, null},
                {mine.binding.layoutFemaleExtraB, MobileShowConfigActivity.class, null, null},
                {mine.binding.layoutDynamic, PrivateSettingActivity.class, null, null},
                {mine.binding.layoutGiftWall, SetSayHiActivity.class, null, null},
                {mine.binding.layoutFollowList, GreetingActivity.class, null, null},
                {mine.binding.layoutWallet, MyWalletActivity.class, null, null},
                {mine.binding.layoutRecharge, RechargeActivity.class, null, null},
                {mine.binding.layoutSetting, SettingActivityMJ.class, null, null},
        };
        for (Object[] row : rows) {
            ((View) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each row is checked only
            // against the screen its own tap started.
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[3], intent.getStringExtra((String) row[2]));
            }
        }
        // Tapping the personal details row must start nothing, so the queue of started activities
        // stays empty.
        mine.binding.layoutPersonalDetails.performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
