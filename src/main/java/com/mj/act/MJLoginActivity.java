/*
 * Runs the login screen: it keeps the login button's look in step with the phone field, the
 * password field and the agreement checkbox, and it runs a chained login. attemptLogin checks the
 * input and calls the view model's checkPhone. A success code there triggers checkLogin, and a
 * success code from that triggers doLogin. doLogin posts the credentials, stores the returned user
 * in preferences, in the local database and as a token, then opens either the profile-completion
 * page or the main page. initView uses binding straight away, so it relies on initData having
 * bound the layout first.
 */
package com.mj.act;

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
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity;
import com.torteren.secondmoveliveproject.activity.login.RetrievePasswordActivity;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;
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

import binding.MjActivityLoginBinding;
import install.InstallTracker;
import installdata.InstallData;
import installlistener.InstallListener;
import navigation.PageRouter;
import util.PasswordHasher;
import util.ToastUtil2;
import viewmodel.LoginViewModel;

/**
 * 登录页面
 *
 * 通过 ARouter 路由访问，路径：/mj/login/login
 */
@Route(path = "/mj/login/login")
public class MJLoginActivity extends BaseActivity {

    /**
     * Bound in initData from the first child of the content view; every listener and method below
     * reads views through it.
     */
    public MjActivityLoginBinding binding;
    /** 密码可见性，默认隐藏 */
    public boolean passwordVisible = false;
    /** 手机号、密码是否已填写 */
    public boolean phoneFilled;
    /**
     * Both flags start false, so the button keeps its unselected background until each field has
     * received text at least once.
     */
    public boolean passwordFilled;
    /**
     * Created in initData; its two LiveData results drive the checkPhone, checkLogin and doLogin
     * chain.
     */
    public LoginViewModel loginViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.mj_activity_login;
    }

    @Override
    public void initView() {
        setStatusBarLightMode(true);
        InstallTracker.setDebug(true);
        // The tracker gets its debug flag and is initialised before the install query below runs.
        InstallTracker.init(this);
        // 获取安装参数
        InstallTracker.getInstall(new InstallListener(){
            @Override
            public void onInstall(@NonNull InstallData install) {
                String channel = install.getChannel();
                String data = install.getData();
                // The install data is parsed only when it is non-empty; channel and inviteCode are
                // kept in locals only.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(data);
                        String inviteCode = jsonObj.optString("inviteCode");
                    } catch (JSONException e) {
                        // Malformed install JSON is printed and ignored, so the rest of the screen
                        // still sets up.
                        e.printStackTrace();
                    }
                }
            }
        });
        // 给文本添加下划线
        binding.tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on straight after.
        binding.tvUserAgreement.getPaint().setAntiAlias(true);
        binding.tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvPrivacy.getPaint().setAntiAlias(true);
        // 其他登录方式入口
        binding.btnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.toOtherLogin(MJLoginActivity.this);
            }
        });
        // 切换密码可见性
        binding.ivPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, swaps the eye icon and changes the input type, so the
                // icon and the masking stay in step.
                if (passwordVisible){
                    passwordVisible = false;
                    binding.ivPasswordToggle.setImageResource(R.drawable.pwd_close);
                    //密码不可见
                    binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }else {
                    passwordVisible = true;
                    binding.ivPasswordToggle.setImageResource(R.drawable.pwd_open);
                    //密码可见
                    binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        //手机号文本同步监听
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // 监听手机号
                if (TextUtils.isEmpty(binding.etPhone.getText().toString())) {
                    phoneFilled = false;
                } else {
                    phoneFilled = true;
                }
                // 刷新按钮
                refreshLoginButton();
            }
        });
        //密码文本同步监听
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // 监听密码
                if (TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                    passwordFilled = false;
                } else {
                    passwordFilled = true;
                }
                // 刷新按钮
                refreshLoginButton();
            }
        });
        //监听切换协议时，按钮变色同步
        binding.cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or clearing the agreement re-evaluates the button with the current field
                // flags.
                refreshLoginButton();
            }
        });
        // 关闭、用户协议、隐私协议、注册、忘记密码、登录点击事件
        binding.ivClose.setOnClickListener(this::onCloseClick);
        binding.tvUserAgreement.setOnClickListener(this::onUserAgreementClick);
        binding.tvPrivacy.setOnClickListener(this::onPrivacyClick);
        binding.tvRegister.setOnClickListener(this::onRegisterClick);
        binding.tvForgotPassword.setOnClickListener(this::onForgotPasswordClick);
        binding.btnLogin.setOnClickListener(this::onLoginClick);

    }

    private void onCloseClick(View v) {
        closePage();
    }
    private void onUserAgreementClick(View v) {
        openUserAgreement();
    }
    private void onPrivacyClick(View v) {
        openPrivacyPolicy();
    }
    private void onRegisterClick(View v) {
        openRegister();
    }
    private void onForgotPasswordClick(View v) {
        openRetrievePassword();
    }
    private void onLoginClick(View v) {
        attemptLogin();
    }

    @Override
    public void initData() {
        // 绑定布局视图
        binding = MjActivityLoginBinding.bind(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        // 注册入口文案
        binding.tvRegister.setText(Html.fromHtml("<font size='15' color='#999999'>还没有账号，</font><font size='15' color='#8886FC'>去注册></font>"));
        // 1、创建 loginViewModel
        loginViewModel = new LoginViewModel();
        // 2、监听校验结果，成功后继续下一步
        loginViewModel.getCheckPhoneResult().observe(this, wrapperBean ->{
            // Code 0 hides the loading indicator and moves on to checkLogin; any other code shows
            // the server message as a toast.
            if (wrapperBean.code==0) {
                hideLoading();
                loginViewModel.checkLogin();
            }else{
                ToastUtil2.show(wrapperBean.msg);
            }
        });
        // 3、监听检查结果，成功后登录
        loginViewModel.checkResult().observe(this, wrapperBean ->{
            // Only a zero code from the second check reaches doLogin; otherwise the message is
            // shown and nothing is sent.
            if (wrapperBean.code==0) {
                doLogin();
            }else{
                ToastUtil2.show(wrapperBean.msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press closes the page and consumes the event; every other key falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //如果是在对应按键按下去时触发
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void doLogin() {
        // 密码加密处理
        String passwordMd5 = PasswordHasher.hash(binding.etPassword.getText().toString());
        showLoading("登录中");
        // The phone text is sent untrimmed, even though attemptLogin trimmed it only for the
        // length check.
        PostRequest post = EasyHttp.post(BaseNetWorkAllApi.APP_login)
                .params("loginname", binding.etPhone.getText().toString())
                .params("password", passwordMd5)
                .params("loginType", "1")

                .accessToken(true)
                .timeStamp(true);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The loading indicator is hidden before parsing, so it also clears when the body
                // turns out to be malformed.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt and getString throw when code or msg is missing; the catch below then
                    // only prints the error.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // Gson maps the whole response body onto LoginUserBean, and the token and
                        // user fields are read from its data part.
                        LoginUserBean loginUserBean = gson.fromJson(s, LoginUserBean.class);
                        UserInfoHelper.saveLoginUser(MJLoginActivity.this, loginUserBean);
                        // Opens a session on the database named "USER_DATA_BEAN" to get the user
                        // DAO.
                        UserDataBeanDao userDao = DaoMaster.newDevSession(getBaseContext(), "USER_DATA_BEAN").getUserDataBeanDao();
                        UserDataBean userdatabean = new UserDataBean();
                        userdatabean.setStates(1);
                        // Prefixing "" turns each value into a string, so a null getter result is
                        // stored as the text "null".
                        userdatabean.setToken("" + loginUserBean.getData().getToken()); // token
                        userdatabean.setCharmvalue("" + loginUserBean.getData().getUser().getCharmvalue()); // charmvalue
                        userdatabean.setCode("" + loginUserBean.getData().getUser().getCode()); // code
                        userdatabean.setCreatetime("" + loginUserBean.getData().getUser().getCreatetime()); // createtime
                        userdatabean.setDiamonds("" + loginUserBean.getData().getUser().getDiamonds()); // diamonds
                        userdatabean.setDongtai("" + loginUserBean.getData().getUser().getDongtai()); // dongtai
                        userdatabean.setDongtaiall("" + loginUserBean.getData().getUser().getDongtaiall()); // dongtaiall
                        userdatabean.setEndonlinetime("" + loginUserBean.getData().getUser().getEndonlinetime()); // endonlinetime
                        userdatabean.setFansnumall("" + loginUserBean.getData().getUser().getFansnumall()); // fansnumall
                        userdatabean.setFriendmessage("" + loginUserBean.getData().getUser().getFriendmessage()); // friendmessage
                        userdatabean.setGiftfunction("" + loginUserBean.getData().getUser().getGiftfunction()); // giftfunction
                        userdatabean.setGuanzhu("" + loginUserBean.getData().getUser().getGuanzhu()); // guanzhu
                        userdatabean.setInvitationcode("" + loginUserBean.getData().getUser().getInvitationcode()); // invitationcode
                        userdatabean.setJinbi("" + loginUserBean.getData().getUser().getJinbi()); // jinbi
                        userdatabean.setLoginname("" + loginUserBean.getData().getUser().getLoginname()); // loginname
                        userdatabean.setMessagealert("" + loginUserBean.getData().getUser().getMessagealert()); // messagealert
                        userdatabean.setMi("" + loginUserBean.getData().getUser().getMi()); // mi
                        userdatabean.setNearfunction("" + loginUserBean.getData().getUser().getNearfunction()); // nearfunction
                        userdatabean.setOnlinestatus("" + loginUserBean.getData().getUser().getOnlinestatus()); // onlinestatus
                        userdatabean.setPic("" + loginUserBean.getData().getUser().getPic()); // pic
                        userdatabean.setSex("" + loginUserBean.getData().getUser().getSex()); // sex
                        userdatabean.setShipinstate("" + loginUserBean.getData().getUser().getShipinstate()); // shipinstate
                        userdatabean.setShipinzb("" + loginUserBean.getData().getUser().getShipinzb()); // shipinzb
                        // This replaces the states value of 1 set above, so the stored value is
                        // the one the server sent.
                        userdatabean.setStates(loginUserBean.getData().getUser().getStates()); // states
                        userdatabean.setTeenagers("" + loginUserBean.getData().getUser().getTeenagers()); // teenagers
                        userdatabean.setUsercode("" + loginUserBean.getData().getUser().getUsercode()); // usercode
                        userdatabean.setYinpinzb("" + loginUserBean.getData().getUser().getYinpinzb()); // yinpinzb

                        // These fields are copied without string conversion; lat and lon are
                        // converted by appending "" instead.
                        userdatabean.setId(loginUserBean.getData().getUser().getId()); // userid
                        userdatabean.setTengxuncode(loginUserBean.getData().getUser().getTengxuncode()); // tengxuncode
                        userdatabean.setFansnum(loginUserBean.getData().getUser().getFansnum()); // fansnum
                        userdatabean.setLat(loginUserBean.getData().getUser().getLat() + ""); // lat
                        userdatabean.setLon(loginUserBean.getData().getUser().getLon() + ""); // lon
                        userdatabean.setIswanshan(loginUserBean.getData().getUser().getIswanshan()); // iswanshan
                        // insertOrReplace overwrites any existing row with the same primary key
                        // instead of adding a duplicate.
                        userDao.insertOrReplace(userdatabean);
                        //存储
                        SharedPreferencesUtils.saveString(MJLoginActivity.this, "token", loginUserBean.getData().getToken());

                        // 资料未完善时先去完善资料
                        if (loginUserBean.getData().getUser().getIswanshan() == 2 ) {
                            MJLoginActivity.this.startActivity(new Intent(MJLoginActivity.this, PerfecttheinformationActivity.class));//是否完善
                        } else {
                            PageRouter.toMain(MJLoginActivity.this);
                            finish();
                        }

                    } else {
                        //错误信息
                        ToastUtil2.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(ApiException e) {
                // On a transport or API error only the loading indicator is removed; no message is
                // shown.
                hideLoading();
            }
        });
    }

    /**
     * 关闭页面（常用于 View 点击事件）
     */
    public void closePage() {
        // Behaves the same as the back key: the activity finishes with no result set.
        finish();
    }

    /**
     * 刷新登录按钮背景
     */
    public final void refreshLoginButton() {
        // Only the background changes; the button stays clickable, and attemptLogin repeats its
        // own checks whatever this shows.
        if (phoneFilled && passwordFilled) {
            // 有手机号并且密码
            if (binding.cbAgreement.isChecked()) {
                // Example: phone and password both filled and the box ticked gives the main
                // gradient; if the box is cleared, the unselected one comes back.
                binding.btnLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_main);
            } else {
                binding.btnLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_unselect_main);
            }
        } else {
            binding.btnLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_unselect_main);
        }
    }

    /**
     * 忘记密码页面（常用于 View 点击事件）
     */
    public void openRetrievePassword() {
        startActivity(new Intent(this, RetrievePasswordActivity.class));
    }

    /**
     * 注册页面（常用于 View 点击事件）
     */
    public void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * 尝试登录
     */
    public void attemptLogin() {
        // 手机号至少 11 位
        if (!TextUtils.isEmpty(binding.etPhone.getText().toString()) && binding.etPhone.getText().toString().trim().length() >= 11) {
            // An empty password stops here, before the agreement check and before any network
            // call.
            if (TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                ToastUtil2.show("请输入密码");
                return;
            }
            // 点击了勾选的时候
            if (binding.cbAgreement.isChecked()) {
                // 登录的时候
                loginViewModel.checkPhone(this, binding.etPhone.getText().toString(), "");
            } else {
                ToastUtil2.show("请先勾选用户和隐私协议");
            }
            // Returning here keeps the phone-format toast below for phone input that fails the
            // check.
            return;
        }
        ToastUtil2.show("请输入正确的手机号");

    }

    /**
     * 隐私协议页面（常用于 View 点击事件）
     */
    public void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity gets the page address under "url" and its heading under "title";
        // openUserAgreement uses the same two keys.
        intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
        intent.putExtra("title", "隐私协议");
        startActivity(intent);
    }

    /**
     * 用户协议页面（常用于 View 点击事件）
     */
    public void openUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

}
