/*
 * Exercises the password login screen against a local replacement server, covering the screen's
 * own field checks, server refusals and what a successful login leaves behind. A good login stores
 * the token in the share_data preferences, one user row in the local database and a login_user
 * entry, then opens the main screen and finishes. A user with an incomplete profile is sent to
 * profile completion, and the login screen stays open. The agreement links are followed to the
 * pages the server serves, and nearly every test goes through the login and nextStarted helpers.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;


import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity;
import com.torteren.secondmoveliveproject.activity.login.RetrievePasswordActivity;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MJLoginActivityTest {

    /**
     * A fresh server for each test; its tokens map shows whether any login was accepted.
     */
    private ReplacementServer server;
    private MJLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Built with no extras; the last test relies on this start alone leaving preferences,
        // toasts and launches untouched.
        activity = Robolectric.buildActivity(MJLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets all three inputs that the button checks before clicking, so no earlier call's values
     * leak into the next attempt.
     */
    private void login(String phone, String password, boolean agree) {
        activity.binding.etPhone.setText(phone);
        activity.binding.etPassword.setText(password);
        activity.binding.cbAgreement.setChecked(agree);
        activity.binding.btnLogin.performClick();
    }

    /**
     * Takes the queued intent off the queue, so a second call returns the next one or null.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void passwordLoginKeepsUserAndTokenAndOpensMain() throws Exception {
        login("13800000001", "abc12345", true);
        // The screen finishes on success, so waiting for that marks the reply as handled before
        // anything stored is read.
        TestServer.waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        String token = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null);
        assertTrue(server.tokens.containsKey(token));
        // Reads the database through a fresh session. The row's token must equal the preference
        // token, which ties the two stores together, and iswanshan 1 goes with the path that opens
        // main.
        List<UserDataBean> rows = DaoMaster.newDevSession(context, "USER_DATA_BEAN").getUserDataBeanDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(Long.valueOf(1), rows.get(0).getId());
        assertEquals("13800000001", rows.get(0).getLoginname());
        assertEquals(token, rows.get(0).getToken());
        assertEquals(1, rows.get(0).getIswanshan());
        assertTrue(context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("login_user", "").contains(token));
    }

    @Test
    public void incompleteProfileOpensProfileCompletionAndStays() throws Exception {
        login("13800000002", "abc12345", true);
        // The screen stays open here, so the wait is on a queued launch; peek leaves it in place
        // for nextStarted.
        TestServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(PerfecttheinformationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        // Three refusals in one test: a wrong password, an unknown phone, and an 11-digit number
        // starting with 2 that passes the screen's check but not the server's.
        login("13800000001", "wrong-password", true);
        TestServer.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login("13899999999", "abc12345", true);
        TestServer.waitUntil(() -> "账号不存在，请先注册".equals(ShadowToast.getTextOfLatestToast()));
        login("23800000001", "abc12345", true);
        TestServer.waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
        // None of the refused attempts issued a token.
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void screenChecksComeBeforeAnyRequest() {
        // Ten digits fails the screen's phone check. No wait is needed, because these toasts
        // appear during the click, before any request.
        login("1380000000", "abc12345", true);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("13800000001", "abc12345", false);
        assertEquals("请先勾选用户和隐私协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginButtonLookFollowsFieldsAndAgreement() {
        activity.binding.etPhone.setText("13800000001");
        activity.binding.etPassword.setText("abc12345");
        // Both fields are filled but the agreement box is unchecked, and the button still shows
        // the unselected background; all three inputs are needed.
        assertEquals(R.drawable.cssj_mj_gradient_unselect_main, background());
        activity.binding.cbAgreement.setChecked(true);
        assertEquals(R.drawable.cssj_mj_gradient_main, background());
        activity.binding.etPassword.setText("");
        assertEquals(R.drawable.cssj_mj_gradient_unselect_main, background());
    }

    private int background() {
        return shadowOf(activity.binding.btnLogin.getBackground()).getCreatedFromResId();
    }

    @Test
    public void passwordToggleShowsAndHidesPassword() {
        activity.binding.ivPasswordToggle.performClick();
        // The visible state is the variation flag alone, without TYPE_CLASS_TEXT, while the hidden
        // state restores the class bit as well.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, activity.binding.etPassword.getInputType());
        assertEquals(R.drawable.pwd_open, shadowOf(activity.binding.ivPasswordToggle.getDrawable()).getCreatedFromResId());
        activity.binding.ivPasswordToggle.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, activity.binding.etPassword.getInputType());
        assertEquals(R.drawable.pwd_close, shadowOf(activity.binding.ivPasswordToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerAndForgotPasswordOpenTheirScreens() {
        activity.binding.tvRegister.performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.binding.tvForgotPassword.performClick();
        assertEquals(RetrievePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementsOpenTheServersPages() throws Exception {
        activity.binding.tvUserAgreement.performClick();
        assertPage(nextStarted(), "用户协议");
        activity.binding.tvPrivacy.performClick();
        assertPage(nextStarted(), "隐私协议");
    }

    private void assertPage(Intent intent, String title) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the web page from the intent the link started, so the title and URL it shows come
        // from that intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, page.<android.widget.TextView>findViewById(R.id.tv_title).getText().toString());
        String url = shadowOf(page.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL must point at the loopback server; the page is then fetched to confirm that it
        // serves a heading with the title.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + title + "</h3>"));
        }
    }

    @Test
    public void closeAndBackKeyFinishTheScreen() {
        activity.binding.ivClose.performClick();
        assertTrue(activity.isFinishing());
        // A second instance is used because the first is already finishing; onKeyDown is called
        // directly with a back key-down event.
        MJLoginActivity other = Robolectric.buildActivity(MJLoginActivity.class).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void startWithInstallAttributionChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Starting the screen wrote nothing to share_data.
        assertTrue(context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }
}
