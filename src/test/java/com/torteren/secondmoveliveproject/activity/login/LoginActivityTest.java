/*
 * Exercises the login screen through its view binding and public flags. It covers tab switching,
 * password visibility, the login button's look, validation toasts and the agreement dialog, plus
 * code and password logins against the replacement server. Each test gets a fresh server and a
 * screen built in setUp, so it starts in code-login mode with empty fields. Screens the login
 * starts are read from the activity's shadow queue, and server state (SMS codes, tokens) is read
 * directly.
 */
package com.torteren.secondmoveliveproject.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ReplacementServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Robolectric's shadow reports the resource id a drawable was made from, which tells which
     * icon a view shows.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // started screens.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSelectTheirModeAndPasswordShowsOrHides() {
        assertFalse(activity.passwordLoginMode);
        activity.binding.codeLoginTab.performClick();
        assertEquals(View.VISIBLE, activity.binding.codeLayout.getVisibility());
        assertEquals(R.drawable.ic_login_code_selected, image(activity.binding.codeLoginTab));

        activity.binding.passwordLoginTab.performClick();
        // A second tap on the selected tab keeps password mode, so the tab selects rather than
        // toggles.
        activity.binding.passwordLoginTab.performClick();
        assertEquals(View.VISIBLE, activity.binding.passwordLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.codeLayout.getVisibility());
        assertEquals(R.drawable.ic_login_password_selected, image(activity.binding.passwordLoginTab));

        activity.binding.passwordToggle.performClick();
        // The first tap on the toggle shows the password; the second hides it again.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, activity.binding.passwordInput.getInputType());
        assertEquals(R.drawable.pwd_open, image(activity.binding.passwordToggleIcon));
        activity.binding.passwordToggle.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.binding.passwordInput.getInputType());
    }

    @Test
    public void loginButtonLookFollowsFieldsAndAgreement() {
        activity.binding.phoneInput.setText("13800000001");
        activity.binding.codeInput.setText("123456");
        // Phone and code alone leave the unselected background; only a checked agreement switches
        // to the selected one with white text.
        assertEquals(R.drawable.login_bt_unselect_shape, shadowOf(activity.binding.loginButton.getBackground()).getCreatedFromResId());
        activity.binding.agreementCheck.setChecked(true);
        assertEquals(R.drawable.login_bt_select_shape, shadowOf(activity.binding.loginButton.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.white), activity.binding.loginButton.getCurrentTextColor());
        activity.binding.passwordLoginTab.performClick();
        // In password mode the empty password field turns the button unselected again, with
        // white45 text.
        assertEquals(R.drawable.login_bt_unselect_shape, shadowOf(activity.binding.loginButton.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.white45), activity.binding.loginButton.getCurrentTextColor());
    }

    @Test
    public void codeLoginSendsCodeCountsDownAndLogsIn() throws Exception {
        activity.binding.phoneInput.setText("13800000001");
        activity.binding.sendCodeText.performClick();
        // The code request answers from another thread, so the test polls until the codeSent flag
        // is set.
        TestServer.waitUntil(() -> activity.codeSent);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("60s", activity.binding.sendCodeText.getText().toString());

        // The server records the code it sent for each phone, so the test types exactly that code.
        activity.binding.codeInput.setText(server.smsCodes.get("13800000001").code);
        activity.binding.agreementCheck.setChecked(true);
        activity.binding.loginButton.performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void passwordLoginOpensMainOrProfileCompletion() throws Exception {
        activity.binding.passwordLoginTab.performClick();
        activity.binding.phoneInput.setText("13800000002");
        activity.binding.passwordInput.setText("abc12345");
        activity.binding.agreementCheck.setChecked(true);
        activity.binding.loginButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so started() can still read it
        // afterwards.
        TestServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // 13800000002 logs in with its password but is sent to profile completion, and the login
        // screen stays open.
        assertEquals(PerfecttheinformationActivity.class.getName(), started());
        assertFalse(activity.isFinishing());

        activity.binding.phoneInput.setText("13800000001");
        activity.binding.loginButton.performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
        // The token saved under "token" in the share_data preferences must be one the server
        // issued; for 13800000001 it maps to user id 1.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", "");
        assertEquals(1L, server.tokens.get(token).get("id").getAsLong());
    }

    @Test
    public void checksAndAgreementDialogComeBeforeAnyRequest() throws Exception {
        // A three-digit phone is rejected by both buttons before any request.
        activity.binding.phoneInput.setText("138");
        activity.binding.sendCodeText.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        activity.binding.loginButton.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        activity.binding.phoneInput.setText("13800000001");
        activity.binding.loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        activity.binding.codeInput.setText("123456");
        activity.binding.agreementCheck.setChecked(true);
        activity.binding.loginButton.performClick();
        // A typed code is refused while no code has been requested on this screen.
        assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());

        activity.binding.passwordLoginTab.performClick();
        activity.binding.loginButton.performClick();
        // In password mode an empty password is refused first.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        activity.binding.passwordInput.setText("abc12345");
        activity.binding.agreementCheck.setChecked(false);
        // With everything filled but the agreement unchecked, login shows the agreement dialog
        // instead of sending a request.
        activity.binding.loginButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(BaseNetWorkAllApi.HTML_USER_AGREEMENT, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        dialog.findViewById(R.id.tv_agree).performClick();
        // Agreeing checks the box and closes the dialog; the empty token map shows no login
        // request reached the server.
        assertTrue(activity.binding.agreementCheck.isChecked());
        assertFalse(dialog.isShowing());
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void linksOpenTheirScreensAndCloseFinishes() {
        activity.binding.registerText.performClick();
        assertEquals(RegisterActivity.class.getName(), started());
        activity.binding.passwordLoginTab.performClick();
        activity.binding.forgetPasswordText.performClick();
        assertEquals(RetrievePasswordActivity.class.getName(), started());
        activity.binding.privacyText.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私协议", page.getStringExtra("title"));
        activity.binding.userAgreementText.performClick();
        assertEquals("用户协议", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        // The back key finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // A second screen is built because the first is already finishing, so the close button is
        // checked on a live one.
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.binding.closeButton.performClick();
        assertTrue(other.isFinishing());
    }
}
