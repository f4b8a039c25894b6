/*
 * Drives the SMS-code login screen against the local replacement server, reaching it by tapping
 * the other-login button on the password login screen. Tests request a code, read the code the
 * server recorded in smsCodes, and log in with it. A known phone opens the main screen; a new
 * phone gets an account whose profile still needs completing. The countdown is checked by
 * advancing the paused main looper's clock. Screen checks, server refusals, the login button's
 * look and the links to other screens are covered as well.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MJPhoneCodeLoginActivityTest {

    private ReplacementServer server;
    private MJLoginActivity login;
    private MJPhoneCodeLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The code screen is opened the way a user reaches it, so its intent is the one the
        // password screen builds.
        login = Robolectric.buildActivity(MJLoginActivity.class).setup().get();
        login.binding.btnOtherLogin.performClick();
        activity = TestServer.openNext(login, MJPhoneCodeLoginActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Ticks the agreement box first, because the screen refuses to request a code without it, then
     * waits for the sent toast so that the server's code exists before it is used.
     */
    private void requestCode(String phone) throws InterruptedException {
        activity.binding.etPhone.setText(phone);
        activity.binding.cbAgreement.setChecked(true);
        activity.binding.tvGetCode.performClick();
        TestServer.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Does not wait; each caller waits for the outcome it expects.
     */
    private void enterCodeAndLogin(String code) {
        activity.binding.etCode.setText(code);
        activity.binding.tvLogin.performClick();
    }

    @Test
    public void smsCodeStartsCountdownAndLogsIn() throws Exception {
        requestCode("13800000001");
        // Right after sending, the button shows 60s and cannot be clicked; idling the main looper
        // for 61 seconds runs the whole countdown and restores the label.
        assertEquals("60s", activity.binding.tvGetCode.getText().toString());
        assertFalse(activity.binding.tvGetCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", activity.binding.tvGetCode.getText().toString());

        // The code the server recorded for this phone is the one it expects back.
        enterCodeAndLogin(server.smsCodes.get("13800000001").code);
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        // The stored row has id 1, and its token matches both the preference token and one the
        // server issued.
        List<UserDataBean> rows = DaoMaster.newDevSession(context, "USER_DATA_BEAN").getUserDataBeanDao().loadAll();
        assertEquals(Long.valueOf(1), rows.get(0).getId());
        String token = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(token, rows.get(0).getToken());
        assertTrue(server.tokens.containsKey(token));
    }

    @Test
    public void newPhoneGetsAnAccountAndCompletesProfile() throws Exception {
        requestCode("13912345678");
        enterCodeAndLogin(server.smsCodes.get("13912345678").code);
        TestServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PerfecttheinformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // The new account is stored with iswanshan 2, unlike the complete profile with 1 in the
        // password login test.
        assertEquals(2, server.users.get("13912345678").get("iswanshan").getAsInt());
    }

    @Test
    public void serverRefusesWrongCodeAndRepeatedSends() throws Exception {
        requestCode("13800000001");
        enterCodeAndLogin("wrong");
        TestServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Requesting a code again for the same phone right after a send is refused as too
        // frequent.
        activity.binding.tvGetCode.performClick();
        TestServer.waitUntil(() -> "请勿频繁获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Five digits gets past this screen to the server's format check, because this screen
        // checks only that the phone is not empty.
        activity.binding.etPhone.setText("12345");
        activity.binding.tvGetCode.performClick();
        TestServer.waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A phone that was never sent a code is refused, even with a well-formed code.
        activity.binding.etPhone.setText("13700000000");
        enterCodeAndLogin("123456");
        TestServer.waitUntil(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void screenChecksComeBeforeAnyRequest() {
        // The agreement is checked before the phone, and login checks the phone before the code;
        // none of these reach the server, as the empty smsCodes map shows.
        activity.binding.tvGetCode.performClick();
        assertEquals("请先勾选用户和隐私协议", ShadowToast.getTextOfLatestToast());
        activity.binding.cbAgreement.setChecked(true);
        activity.binding.tvGetCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        activity.binding.tvLogin.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        activity.binding.etPhone.setText("13800000001");
        activity.binding.tvLogin.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.smsCodes.isEmpty());
    }

    @Test
    public void loginButtonLookFollowsPhoneAndAgreement() {
        // Here the look depends on the phone and the agreement only; a 7-digit phone dims the
        // button again even with the agreement ticked.
        activity.binding.etPhone.setText("13800000001");
        assertEquals(R.drawable.cssj_mj_gradient_unselect_main, background());
        activity.binding.cbAgreement.setChecked(true);
        assertEquals(R.drawable.cssj_mj_gradient_main, background());
        activity.binding.cbAgreement.setChecked(false);
        assertEquals(R.drawable.cssj_mj_gradient_unselect_main, background());
        activity.binding.cbAgreement.setChecked(true);
        activity.binding.etPhone.setText("1380000");
        assertEquals(R.drawable.cssj_mj_gradient_unselect_main, background());
    }

    private int background() {
        return shadowOf(activity.binding.tvLogin.getBackground()).getCreatedFromResId();
    }

    @Test
    public void linksOpenTheirScreensAndBackCloses() {
        activity.binding.tvAccountLogin.performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(MJLoginActivity.class.getName(), account.getComponent().getClassName());
        // The account link sets FLAG_ACTIVITY_CLEAR_TOP, so going back to password login can reuse
        // the instance that is already below this one.
        assertTrue((account.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.binding.tvRegister.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.tvYonghu.performClick();
        assertPage(shadowOf(activity).getNextStartedActivity(), "用户协议", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
        activity.binding.tvYinsi.performClick();
        assertPage(shadowOf(activity).getNextStartedActivity(), "隐私协议", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks only the intent's extras; the web page itself is not built here.
     */
    private static void assertPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }
}
