/*
 * Drives a login screen where a user signs in with a phone number plus either a password or an SMS
 * code, after accepting the user and privacy agreements. initData binds the views and subscribes
 * to two view-model results, and initView wires every listener and ends by switching into code
 * mode. Both paths first ask the view model to check the phone: in password mode
 * onPhoneCheckResult goes straight to loginWithPassword, and in code mode it calls
 * requestLoginCode. Login then waits for codeSent. A successful login is written to
 * UserInfoHelper, a local database row and the "token" preference before the next page opens.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;
import com.torteren.secondmoveliveproject.dialog.AgreementDialog;
import com.torteren.secondmoveliveproject.utils.helper.AppHelper;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.xttxqq.slpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.LoginBinding;
import install.InstallTracker;
import installdata.InstallData;
import installlistener.InstallListener;
import navigation.PageRouter;
import util.PasswordHasher;
import util.SmsCountDownTimer;
import util.ToastUtil2;
import viewmodel.LoginViewModel;

/**
 * 登录页。
 */
@Route(path = "/login/login")
public class LoginActivity extends BaseActivity {
    /**
     * Bound to the first child of the content view in initData and used by every listener
     * registered in initView.
     */
    public LoginBinding binding;
    /**
     * Created in initData. Its phone-check and code results are observed with this activity as
     * lifecycle owner.
     */
    public LoginViewModel viewModel;
    /**
     * Tracks whether the password field shows plain text. toggleLoginMode resets it to false each
     * time password mode is shown, so the icon and input type start out hidden.
     */
    public boolean passwordVisible = false;
    
    // 登录模式：true=密码登录，false=验证码登录
    public boolean passwordLoginMode = true;
    // 是否已获取验证码
    public boolean codeSent = false;
    /**
     * These three flags mirror whether each input is non-empty. Only the text watchers update
     * them, and updateLoginButton reads them to pick the button style.
     */
    public boolean hasPhone;
    public boolean hasPassword;
    public boolean hasCode;
    /**
     * Replaced with a new timer after every successful code request.
     */
    public SmsCountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        // initData reads its views through android.R.id.content, so it depends on this layout
        // already being the activity's content.
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // The bound root is the first child of the content frame, which is the inflated
        // activity_login layout.
        binding = LoginBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

        binding.registerText.setText(Html.fromHtml("<font size='15' color='#999999'>还没有账号，</font><font size='15' color='#8886FC'>去注册></font>"));

        // Both observers are attached to this instance. onPhoneCheckResult and onCodeSentResult
        // only run when it posts to the matching result.
        viewModel = new LoginViewModel();
        viewModel.getCheckPhoneResult().observe(this, bean -> onPhoneCheckResult(bean));
        viewModel.getCodeResult().observe(this, bean -> onCodeSentResult(bean));
    }

    @Override
    public void initView() {
        setStatusBarLightMode(true);
        InstallTracker.setDebug(true);
        InstallTracker.init(this);
        // The install callback parses the attached data as JSON when it is non-empty. Malformed
        // JSON is only printed, and nothing from it changes the login screen.
        InstallTracker.getInstall(new InstallListener() {
            @Override
            public void onInstall(@NonNull InstallData installData) {
                String channel = installData.getChannel();
                String data = installData.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String inviteUid = jsonObject.optString("inviteCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Sets the underline flag on both agreement links' paint, so they read as links, and keeps
        // their text anti-aliased.
        binding.userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.userAgreementText.getPaint().setAntiAlias(true);
        binding.privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.privacyText.getPaint().setAntiAlias(true);

        // Tab切换：点当前模式的 Tab 不切换
        binding.codeLoginTab.setOnClickListener(v -> {
            // Each tab only toggles when the other mode is showing, because toggleLoginMode flips
            // the flag rather than setting a fixed mode. A second tap on the active tab would
            // otherwise switch modes.
            if (passwordLoginMode) {
                toggleLoginMode();
            }
        });
        binding.passwordLoginTab.setOnClickListener(v -> {
            if (!passwordLoginMode) {
                toggleLoginMode();
            }
        });

        // 密码显示切换
        binding.passwordToggle.setOnClickListener(v -> {
            // Hiding restores the text class with the password variation. Showing sets only the
            // visible-password variation.
            if (passwordVisible) {
                passwordVisible = false;
                binding.passwordToggleIcon.setImageResource(R.drawable.pwd_close);
                binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordVisible = true;
                binding.passwordToggleIcon.setImageResource(R.drawable.pwd_open);
                binding.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Setting a new input type can move the cursor. This puts it back after the last
            // character so typing continues at the end.
            binding.passwordInput.setSelection(binding.passwordInput.getText().length());
        });

        // 输入状态监听，用于刷新登录按钮样式
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The flag is recomputed from the whole field on every edit, so clearing a field
                // with setText("") in toggleLoginMode also clears its flag.
                hasPhone = !TextUtils.isEmpty(binding.phoneInput.getText().toString());
                updateLoginButton();
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                hasPassword = !TextUtils.isEmpty(binding.passwordInput.getText().toString());
                updateLoginButton();
            }
        });
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                hasCode = !TextUtils.isEmpty(binding.codeInput.getText().toString());
                updateLoginButton();
            }
        });

        // 发送验证码
        binding.sendCodeText.setOnClickListener(v -> onSendCodeClick(v));

        // 协议勾选
        binding.agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking or unchecking the agreement only restyles the login button. The button
            // stays clickable either way, and attemptLogin re-checks the box.
            updateLoginButton();
        });

        // 关闭按钮
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));

        // 用户协议
        binding.userAgreementText.setOnClickListener(v -> onUserAgreementClick(v));

        // 隐私政策
        binding.privacyText.setOnClickListener(v -> onPrivacyClick(v));

        // 注册
        binding.registerText.setOnClickListener(v -> onRegisterClick(v));

        // 忘记密码
        binding.forgetPasswordText.setOnClickListener(v -> onForgotPasswordClick(v));

        // 登录按钮
        binding.loginButton.setOnClickListener(v -> onLoginClick(v));

        // passwordLoginMode starts as true, so this first flip opens the screen in code-login
        // mode.
        toggleLoginMode();
    }

    /**
     * 切换登录模式
     */
    public final void toggleLoginMode() {
        // Each call flips the mode; the tabs call it only when the other mode is shown, and the
        // initial call in initView goes through the same switch.
        passwordLoginMode = !passwordLoginMode;
        
        // Showing password mode clears the code field, and showing code mode clears the password
        // field. Their watchers then reset hasCode or hasPassword. For example, with a phone and
        // password typed, switching to code mode greys the button until a code is entered.
        if (passwordLoginMode) {
            binding.passwordLayout.setVisibility(View.VISIBLE);
            binding.codeLayout.setVisibility(View.GONE);
            binding.forgetPasswordText.setVisibility(View.VISIBLE);
            binding.codeInput.setText("");
            passwordVisible = false;
            binding.passwordToggleIcon.setImageResource(R.drawable.pwd_close);
            binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.codeLoginTab.setImageResource(R.drawable.ic_login_code_unselected);
            binding.passwordLoginTab.setImageResource(R.drawable.ic_login_password_selected);
        } else {
            binding.passwordLayout.setVisibility(View.GONE);
            binding.codeLayout.setVisibility(View.VISIBLE);
            binding.forgetPasswordText.setVisibility(View.GONE);
            binding.passwordInput.setText("");
            binding.codeLoginTab.setImageResource(R.drawable.ic_login_code_selected);
            binding.passwordLoginTab.setImageResource(R.drawable.ic_login_password_unselected);
        }
        // Refreshes the button because the active field's flag may have just changed.
        updateLoginButton();
    }

    private void onPhoneCheckResult(WrapperBean bean) {
        // A code of 0 from the phone check means the number may proceed. The mode at the moment
        // the result arrives picks the next request, not the mode when the check started.
        if (bean.code == 0) {
            if (!passwordLoginMode) {
                // 验证码登录，发送验证码
                requestLoginCode();
            } else {
                // 密码登录，直接登录
                loginWithPassword();
            }
        } else {
            ToastUtil2.show(bean.msg);
        }
    }

    private void onCodeSentResult(WrapperBean bean) {
        // Only this success path sets codeSent. attemptLogin needs it before a code login, and
        // onSendCodeClick needs it to skip the phone check on later taps.
        if (bean.code == 0) {
            hideLoading();
            codeSent = true;
            viewModel.startCountDown();
        } else {
            ToastUtil2.show(bean.msg);
        }
    }

    private void onSendCodeClick(View v) {
        // Rejects an empty number and any number whose trimmed length is under 11. For example,
        // "1380013800" has 10 characters and is refused, and "   " trims to 0.
        if (TextUtils.isEmpty(binding.phoneInput.getText().toString()) || binding.phoneInput.getText().toString().trim().length() < 11) {
            ToastUtil2.show("请输入正确的手机号");
            return;
        }
        
        // The first request runs the phone check, whose result leads to requestLoginCode. Once a
        // code was confirmed sent, later taps request a new code directly.
        if (!codeSent) {
            // 先校验手机号
            viewModel.checkPhone(this, binding.phoneInput.getText().toString(), "");
        } else {
            // 再次获取验证码
            requestLoginCode();
        }
    }

    /**
     * 发送验证码
     */
    public final void requestLoginCode() {
        showLoading("加载中...");
        // Sends the phone number as loginname along with the fixed ticket and andstr parameters,
        // and asks for a timestamp on the request.
        EasyHttp.post(BaseNetWorkAllApi.APP_SEND_LOGIN_CODE)
                .params("loginname", binding.phoneInput.getText().toString())
                .params("ticket", "ticket")
                .params("andstr", "randstr")
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // On a network error the loading indicator is dismissed and the error shown.
                        hideLoading();
                        ToastUtil2.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // org.json's getString also returns numeric values as text, so a
                            // numeric 0 code still compares equal to "0". A missing code or msg
                            // key throws and is only printed, after the loading indicator is
                            // already hidden.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");

                            if (code.equals("0")) {
                                // Counts down 60,000 ms in 1,000 ms steps, which gives sixty
                                // one-second ticks on the send-code text.
                                countDownTimer = new SmsCountDownTimer(LoginActivity.this, 60 * 1000L, 1000L, binding.sendCodeText, true);
                                countDownTimer.start();
                                viewModel.onCodeSent(msg);
                            }
                            // The server message is shown for both success and failure codes.
                            ToastUtil2.show(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void updateLoginButton() {
        // The active style needs a phone plus either a password or a code, and the agreement
        // ticked. Any other combination gets the dimmed style.
        if ((hasPhone && hasPassword) || (hasPhone && hasCode)) {
            if (binding.agreementCheck.isChecked()) {
                binding.loginButton.setBackgroundResource(R.drawable.login_bt_select_shape);
                binding.loginButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.loginButton.setBackgroundResource(R.drawable.login_bt_unselect_shape);
                binding.loginButton.setTextColor(getResources().getColor(R.color.white45));
            }
        } else {
            binding.loginButton.setBackgroundResource(R.drawable.login_bt_unselect_shape);
            binding.loginButton.setTextColor(getResources().getColor(R.color.white45));
        }
    }

    /**
     * 关闭
     */
    private void onCloseClick(View v) {
        // Closes only this screen, with no result passed back.
        finish();
    }

    /**
     * 用户协议
     */
    private void onUserAgreementClick(View v) {
        openUserAgreement();
    }

    /**
     * 隐私政策
     */
    private void onPrivacyClick(View v) {
        openPrivacyAgreement();
    }

    /**
     * 注册
     */
    private void onRegisterClick(View v) {
        openRegister();
    }

    /**
     * 忘记密码
     */
    private void onForgotPasswordClick(View v) {
        openRetrievePassword();
    }

    /**
     * 登录
     */
    private void onLoginClick(View v) {
        attemptLogin();
    }

    /**
     * 打开找回密码页
     */
    public void openRetrievePassword() {
        // Opens password recovery on top of this screen, which stays on the back stack.
        Intent intent = new Intent(this, RetrievePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 打开注册页
     */
    public void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 校验输入并登录，输入有误时通过 Toast 提示。
     */
    public void attemptLogin() {
        // 验证输入
        if (!passwordLoginMode) {
            // 验证码登录验证
            if (TextUtils.isEmpty(binding.phoneInput.getText().toString()) || binding.phoneInput.getText().toString().trim().length() < 11) {
                // Code login needs a phone of at least 11 trimmed characters and a non-empty code.
                // It is checked in that order, so only the first problem is reported.
                ToastUtil2.show("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(binding.codeInput.getText().toString())) {
                ToastUtil2.show("请输入验证码");
                return;
            }
        } else {
            // 密码登录验证
            if (TextUtils.isEmpty(binding.phoneInput.getText().toString()) || binding.phoneInput.getText().toString().trim().length() < 11) {
                ToastUtil2.show("请输入正确的手机号");
                return;
            }
            // Password login repeats the phone rule and then needs a non-empty password.
            if (TextUtils.isEmpty(binding.passwordInput.getText().toString())) {
                ToastUtil2.show("请输入密码");
                return;
            }
        }

        // 验证协议勾选
        if (!binding.agreementCheck.isChecked()) {
            // With the agreement unticked, the dialog offers the two documents and a way to agree,
            // and this attempt then ends. Agreeing only ticks the box, so the user must tap login
            // again.
            new AgreementDialog(this)
                    .show(new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            // Ticking the box fires the checked-change listener, which restyles
                            // the login button.
                            binding.agreementCheck.setChecked(true);
                        }

                        @Override
                        public void onOpenUserAgreement() {
                            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                            intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
                            intent.putExtra("title", "用户协议");
                            startActivity(intent);
                        }

                        @Override
                        public void onOpenPrivacyAgreement() {
                            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                            intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
                            intent.putExtra("title", "隐私协议");
                            startActivity(intent);
                        }
                    });
            return;
        }

        // Password login goes through the phone check first. Its observer then calls
        // loginWithPassword.
        if (passwordLoginMode) {
            viewModel.checkPhone(this, binding.phoneInput.getText().toString(), "");
        } else {
            // 验证码登录直接登录
            if (!codeSent) {
                // Blocks a code login until onCodeSentResult has set codeSent, even if a code was
                // typed in by hand.
                ToastUtil2.show("请获取验证码！");
                return;
            }
            // Code login skips the phone check because it already ran before the code was
            // requested. loginWithPassword sends loginType 2 here.
            loginWithPassword();
        }
    }

    /**
     * 打开隐私协议
     */
    public void openPrivacyAgreement() {
        // Opens the privacy page in the web view, passing the page address and title as the url
        // and title extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
        intent.putExtra("title", "隐私协议");
        startActivity(intent);
    }

    /**
     * 打开用户协议
     */
    public void openUserAgreement() {
        // Opens the user agreement the same way as the privacy page.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    /**
     * 登录（密码登录或验证码登录）
     */
    public final void loginWithPassword() {
        // Both login types share this request, which asks for the access token and a timestamp.
        // loginname is always the phone field, and the other parameters depend on the current
        // mode.
        showLoading("登录中...");
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_login)
                .accessToken(true)
                .timeStamp(true);

        request.params("loginname", binding.phoneInput.getText().toString());
        // Password mode sends the password hashed by PasswordHasher with loginType 1, never the
        // raw text.
        if (passwordLoginMode) {
            // 密码登录
            request.params("password", PasswordHasher.hash(binding.passwordInput.getText().toString()));
            request.params("loginType", "1");
        } else {
            // 验证码登录
            request.params("loginType", "2");
            // Code mode sends the typed code together with the same fixed ticket and andstr values
            // used when requesting the code.
            request.params("code", binding.codeInput.getText().toString());
            request.params("ticket", "ticket");
            request.params("andstr", "randstr");
        }

        // Both callbacks hide the loading indicator first, so it is dismissed whatever the
        // outcome.
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt requires a numeric or numeric-string code. Any other value throws
                    // JSONException, which is only printed.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // Gson maps the whole response body, not only its data object, onto
                        // LoginUserBean.
                        LoginUserBean loginUserBean = gson.fromJson(s, LoginUserBean.class);
                        // 保存用户信息到内存和本地缓存
                        UserInfoHelper.saveLoginUser(LoginActivity.this, loginUserBean);
                        // Opens the USER_DATA_BEAN database and copies the user into one row.
                        // insertOrReplace overwrites any row that has the same id.
                        UserDataBeanDao userDao = DaoMaster.newDevSession(getBaseContext(), "USER_DATA_BEAN").getUserDataBeanDao();
                        UserDataBean userCacheBean = new UserDataBean();
                        // The setStates call further down replaces this 1 with the server's states
                        // value.
                        userCacheBean.setStates(1);
                        // Concatenating with "" turns each field into text, and a null field
                        // becomes the string "null".
                        userCacheBean.setToken("" + loginUserBean.getData().getToken());
                        userCacheBean.setCharmvalue("" + loginUserBean.getData().getUser().getCharmvalue());
                        userCacheBean.setCode("" + loginUserBean.getData().getUser().getCode());
                        userCacheBean.setCreatetime("" + loginUserBean.getData().getUser().getCreatetime());
                        userCacheBean.setDiamonds("" + loginUserBean.getData().getUser().getDiamonds());
                        userCacheBean.setDongtai("" + loginUserBean.getData().getUser().getDongtai());
                        userCacheBean.setDongtaiall("" + loginUserBean.getData().getUser().getDongtaiall());
                        userCacheBean.setEndonlinetime("" + loginUserBean.getData().getUser().getEndonlinetime());
                        userCacheBean.setFansnumall("" + loginUserBean.getData().getUser().getFansnumall());
                        userCacheBean.setFriendmessage("" + loginUserBean.getData().getUser().getFriendmessage());
                        userCacheBean.setGiftfunction("" + loginUserBean.getData().getUser().getGiftfunction());
                        userCacheBean.setGuanzhu("" + loginUserBean.getData().getUser().getGuanzhu());
                        userCacheBean.setInvitationcode("" + loginUserBean.getData().getUser().getInvitationcode());
                        userCacheBean.setJinbi("" + loginUserBean.getData().getUser().getJinbi());
                        userCacheBean.setLoginname("" + loginUserBean.getData().getUser().getLoginname());
                        userCacheBean.setMessagealert("" + loginUserBean.getData().getUser().getMessagealert());
                        userCacheBean.setMi("" + loginUserBean.getData().getUser().getMi());
                        userCacheBean.setNearfunction("" + loginUserBean.getData().getUser().getNearfunction());
                        userCacheBean.setOnlinestatus("" + loginUserBean.getData().getUser().getOnlinestatus());
                        userCacheBean.setPic("" + loginUserBean.getData().getUser().getPic());
                        userCacheBean.setSex("" + loginUserBean.getData().getUser().getSex());
                        userCacheBean.setShipinstate("" + loginUserBean.getData().getUser().getShipinstate());
                        userCacheBean.setShipinzb("" + loginUserBean.getData().getUser().getShipinzb());
                        userCacheBean.setStates(loginUserBean.getData().getUser().getStates());
                        userCacheBean.setTeenagers("" + loginUserBean.getData().getUser().getTeenagers());
                        userCacheBean.setUsercode("" + loginUserBean.getData().getUser().getUsercode());
                        userCacheBean.setYinpinzb("" + loginUserBean.getData().getUser().getYinpinzb());
                        userCacheBean.setId(loginUserBean.getData().getUser().getId());
                        userCacheBean.setTengxuncode(loginUserBean.getData().getUser().getTengxuncode());
                        userCacheBean.setFansnum(loginUserBean.getData().getUser().getFansnum());
                        userCacheBean.setLat("" + loginUserBean.getData().getUser().getLat());
                        userCacheBean.setLon("" + loginUserBean.getData().getUser().getLon());
                        userCacheBean.setIswanshan(loginUserBean.getData().getUser().getIswanshan());
                        userDao.insertOrReplace(userCacheBean);
                        // Stores the raw token under "token" as well, alongside the database row
                        // and UserInfoHelper.
                        SharedPreferencesUtils.saveString(LoginActivity.this, "token", loginUserBean.getData().getToken());
                        
                        // An iswanshan value of 2 sends the user to complete their profile and
                        // leaves this screen open underneath. Any other value opens the main page
                        // and closes login.
                        if (loginUserBean.getData().getUser().getIswanshan() == 2) {
                            Intent intent = new Intent(LoginActivity.this, PerfecttheinformationActivity.class);
                            startActivity(intent);
                        } else {
                            PageRouter.toMain(LoginActivity.this);
                            finish();
                        }
                    } else {
                        // A non-zero code shows the server message, and the user stays on this
                        // screen.
                        ToastUtil2.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network failures show the exception message, and no user data is saved.
                hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * 按返回键关闭页面操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 销毁当前界面
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses close this screen directly. Returning true stops the base class from
            // handling the same key.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.prepareLoginPage();
        AppHelper.refreshLoginPage();
        // Dismisses any loading indicator still showing when the user comes back to this screen.
        hideLoading();
    }
}
