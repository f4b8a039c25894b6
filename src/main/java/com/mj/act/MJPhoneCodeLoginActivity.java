/*
 * Signs a user in with a phone number and an SMS code. Tapping the get-code control first asks
 * LoginViewModel.checkPhone about the number. A zero result, observed in handleSendCodeResult,
 * then calls sendLoginCode, which posts the send-code request and starts a 60-second countdown on
 * that control. Tapping login posts the number and code through login(). On success it writes the
 * returned user to UserInfoHelper, a local database row and the token preference, then opens
 * either the profile-completion page or the main page. Two listeners keep the login button's
 * background in step with the phone length and the agreement checkbox.
 */
package com.mj.act;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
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

import databinding.MjActivityPhoneCodeLoginBinding;
import navigation.PageRouter;
import util.SmsCountDownTimer;
import util.ToastUtil2;
import viewmodel.LoginViewModel;

/**
 * 手机验证码登录页路由：/mj//login/code_login
 */
@Route(path = "/mj//login/code_login")
public class MJPhoneCodeLoginActivity extends BaseActivity {

    /**
     * Replaced by a new timer each time a send-code request succeeds; it drives the countdown text
     * shown on tvGetCode.
     */
    public SmsCountDownTimer countDownTimer;
    /**
     * Bound in initData and read by every other method, so initView depends on initData having run
     * first.
     */
    public MjActivityPhoneCodeLoginBinding binding;
    public LoginViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.mj_activity_phone_code_login;
    }
    @Override
    public void initData() {
        setStatusBarLightMode(true);
        // bind() wraps the layout that is already inflated rather than inflating a new one, so the
        // binding's views are the ones on screen.
        binding = MjActivityPhoneCodeLoginBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        viewModel = new LoginViewModel();
        // Registered before any click can happen, so the results of checkPhone and of view-model
        // logins always reach the two handle methods at the end of the class.
        viewModel.getCheckPhoneResult().observe(this, this::handleSendCodeResult);
        viewModel.getLoginResult().observe(this, this::handleLoginResult);
    }

    @Override
    public void initView() {
        binding.tvYonghu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags on the line above replaced every paint flag with the underline flag alone,
        // which is why anti-aliasing has to be switched on again here.
        binding.tvYonghu.getPaint().setAntiAlias(true);//抗锯齿
        binding.tvYinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        binding.tvYinsi.getPaint().setAntiAlias(true);//抗锯齿
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = binding.etPhone.getText().toString();
                // The button looks active only with at least 11 characters and the agreement
                // ticked; 10 digits keep the grey background even when ticked. This changes only
                // the look, because the login click checks its own conditions.
                if (!TextUtils.isEmpty(mobile) && (mobile.length() >= 11)) {
                    if (binding.cbAgreement.isChecked()) {
                        binding.tvLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_main);
                    } else {
                        binding.tvLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_unselect_main);
                    }
                } else {
                    binding.tvLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_unselect_main);
                }
            }
        });
        binding.cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the text watcher so that ticking or unticking the agreement re-applies
                // the same rule; without it the background would only update on the next
                // keystroke.
                String mobile = binding.etPhone.getText().toString();
                if (isChecked && !TextUtils.isEmpty(mobile) && (mobile.length() >= 11)) {
                    binding.tvLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_main);
                } else {
                    binding.tvLogin.setBackgroundResource(R.drawable.cssj_mj_gradient_unselect_main);
                }
            }
        });

        // All eight views share onClick, which dispatches on view id; rl_back is looked up
        // directly instead of through the binding.
        findViewById(R.id.rl_back).setOnClickListener(this::onClick);
        binding.tvGetCode.setOnClickListener(this::onClick);
        binding.tvLogin.setOnClickListener(this::onClick);
        binding.tvAccountLogin.setOnClickListener(this::onClick);
        binding.cbAgreement.setOnClickListener(this::onClick);
        binding.tvYonghu.setOnClickListener(this::onClick);
        binding.tvYinsi.setOnClickListener(this::onClick);
        binding.tvRegister.setOnClickListener(this::onClick);
    }

    /**
     * 发送短信验证码
     */
    public final void sendLoginCode() {
        String phone = binding.etPhone.getText().toString();
        // Only an exact length of 11 passes here, while the click handler only rejected an empty
        // field, so a 10-digit entry still reaches checkPhone but stops at this toast.
        if (phone.length() != 11) {
            ToastUtil2.show("手机号格式错误");
            return;
        }

        // Both callbacks below call hideLoading before anything else, so this spinner is dismissed
        // on success, on a server error code and on a network error alike.
        showLoading();
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_SEND_LOGIN_CODE).params("loginname", phone).params("ticket", "ticket").params("andstr", "randstr").timeStamp(true);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                MJPhoneCodeLoginActivity.this.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString turns a numeric code into text, so a server 0 compares equal to
                    // "0" here; login() reads the same field with getInt instead.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("0")) {
                        // 60000 ms in 1000 ms steps gives 60 ticks on tvGetCode. The server
                        // message is shown whether or not a code was sent.
                        countDownTimer = new SmsCountDownTimer(MJPhoneCodeLoginActivity.this, 60000, 1000, binding.tvGetCode);
                        countDownTimer.start();
                    }
                    ToastUtil2.show(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                MJPhoneCodeLoginActivity.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * 验证码登录
     */
    public final void login() {
        showLoading("登录中...");
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_login).accessToken(true).timeStamp(true);
        request.params("loginname", binding.etPhone.getText().toString());
        request.params("loginType", "2");
        request.params("code", binding.etCode.getText().toString());
        request.params("ticket", "ticket");
        request.params("andstr", "randstr");
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                MJPhoneCodeLoginActivity.this.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when code is missing or not numeric, which lands
                    // in the catch at the bottom of this callback.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // The whole response text is mapped again with Gson, so LoginUserBean has
                        // to mirror the full envelope: the token under data and the user under
                        // data.user.
                        LoginUserBean loginUserBean = gson.fromJson(s, LoginUserBean.class);
                        UserInfoHelper.saveLoginUser(MJPhoneCodeLoginActivity.this, loginUserBean);
                        // Opens a session on the database named USER_DATA_BEAN; the birthday page
                        // later opens the same database and looks up the row whose states equals
                        // 1.
                        UserDataBeanDao userDao = DaoMaster.newDevSession(MJPhoneCodeLoginActivity.this.getBaseContext(), "USER_DATA_BEAN").getUserDataBeanDao();
                        UserDataBean userDataBean = new UserDataBean();
                        userDataBean.setStates(1);
                        // Prefixing with "" turns each value into a String: a number such as 5
                        // becomes "5", and a null field is stored as the text "null".
                        userDataBean.setToken("" + loginUserBean.getData().getToken());
                        userDataBean.setCharmvalue("" + loginUserBean.getData().getUser().getCharmvalue());
                        userDataBean.setCode("" + loginUserBean.getData().getUser().getCode());
                        userDataBean.setCreatetime("" + loginUserBean.getData().getUser().getCreatetime());
                        userDataBean.setDiamonds("" + loginUserBean.getData().getUser().getDiamonds());
                        userDataBean.setDongtai("" + loginUserBean.getData().getUser().getDongtai());
                        userDataBean.setDongtaiall("" + loginUserBean.getData().getUser().getDongtaiall());
                        userDataBean.setEndonlinetime("" + loginUserBean.getData().getUser().getEndonlinetime());
                        userDataBean.setFansnumall("" + loginUserBean.getData().getUser().getFansnumall());
                        userDataBean.setFriendmessage("" + loginUserBean.getData().getUser().getFriendmessage());
                        userDataBean.setGiftfunction("" + loginUserBean.getData().getUser().getGiftfunction());
                        userDataBean.setGuanzhu("" + loginUserBean.getData().getUser().getGuanzhu());
                        userDataBean.setInvitationcode("" + loginUserBean.getData().getUser().getInvitationcode());
                        userDataBean.setJinbi("" + loginUserBean.getData().getUser().getJinbi());
                        userDataBean.setLoginname("" + loginUserBean.getData().getUser().getLoginname());
                        userDataBean.setMessagealert("" + loginUserBean.getData().getUser().getMessagealert());
                        userDataBean.setMi("" + loginUserBean.getData().getUser().getMi());
                        userDataBean.setNearfunction("" + loginUserBean.getData().getUser().getNearfunction());
                        userDataBean.setOnlinestatus("" + loginUserBean.getData().getUser().getOnlinestatus());
                        userDataBean.setPic("" + loginUserBean.getData().getUser().getPic());
                        userDataBean.setSex("" + loginUserBean.getData().getUser().getSex());
                        userDataBean.setShipinstate("" + loginUserBean.getData().getUser().getShipinstate());
                        userDataBean.setShipinzb("" + loginUserBean.getData().getUser().getShipinzb());
                        // This replaces the 1 set at the top with the server's value, so whether
                        // this row matches a lookup for states equal to 1 depends on what the
                        // server sends.
                        userDataBean.setStates(loginUserBean.getData().getUser().getStates());
                        userDataBean.setTeenagers("" + loginUserBean.getData().getUser().getTeenagers());
                        userDataBean.setUsercode("" + loginUserBean.getData().getUser().getUsercode());
                        userDataBean.setYinpinzb("" + loginUserBean.getData().getUser().getYinpinzb());
                        // id, tengxuncode, fansnum and iswanshan are copied as they are rather
                        // than through the "" prefix.
                        userDataBean.setId(loginUserBean.getData().getUser().getId());
                        userDataBean.setTengxuncode(loginUserBean.getData().getUser().getTengxuncode());
                        userDataBean.setFansnum(loginUserBean.getData().getUser().getFansnum());

                        userDataBean.setLat("" + loginUserBean.getData().getUser().getLat());
                        userDataBean.setLon("" + loginUserBean.getData().getUser().getLon());
                        userDataBean.setIswanshan(loginUserBean.getData().getUser().getIswanshan());
                        // insertOrReplace overwrites a row with the same primary key instead of
                        // adding a second one, so logging in again updates the stored user.
                        userDao.insertOrReplace(userDataBean);
                        // The token also goes into shared preferences under the key token.
                        SharedPreferencesUtils.saveString(MJPhoneCodeLoginActivity.this, "token", loginUserBean.getData().getToken());
                        // iswanshan 2 sends the user on to complete their profile and leaves this
                        // page running underneath; any other value opens the main page and closes
                        // this one.
                        if(loginUserBean.getData().getUser().getIswanshan() == 2){
                            // 跳转完善信息页
                            Intent intentPerfect = new Intent(MJPhoneCodeLoginActivity.this, PerfecttheinformationActivity.class);
                            MJPhoneCodeLoginActivity.this.startActivity(intentPerfect);
                        }else{
                            PageRouter.toMain(MJPhoneCodeLoginActivity.this);
                            finish();
                        }
                    } else {
                        // A non-zero code leaves the stored user and the screen unchanged apart
                        // from the toast.
                        ToastUtil2.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                MJPhoneCodeLoginActivity.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }


    /**
     * Dispatches every registered click by view id; a view without a case falls to default and
     * does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tvAccountLogin:
                PageRouter.toAccountLogin(this);
                break;
            case R.id.tvGetCode:
                // Both the code path and the login path refuse to continue until the agreement is
                // ticked, whatever the button background shows.
                if (!binding.cbAgreement.isChecked()) {
                    ToastUtil2.show("请先勾选用户和隐私协议");
                    return;
                }
                if (TextUtils.isEmpty(binding.etPhone.getText().toString())){
                    ToastUtil2.show("请输入手机号码");
                } else {
                    // The number is checked through the view model first, and the SMS is requested
                    // only when that result comes back with code 0 in handleSendCodeResult. The
                    // third argument is passed empty.
                    viewModel.checkPhone(this, binding.etPhone.getText().toString(), "");
                }
                break;
            // 注册
            case R.id.tvRegister: {
                startActivity(new Intent(this, RegisterActivity.class));
            }
            break;
            // 登录
            case R.id.tv_login:
                if (!binding.cbAgreement.isChecked()) {
                    ToastUtil2.show("请先勾选用户和隐私协议");
                    return;
                }
                if (TextUtils.isEmpty(binding.etPhone.getText().toString())){
                    ToastUtil2.show("请输入手机号码");
                } else if (TextUtils.isEmpty(binding.etCode.getText().toString())){
                    ToastUtil2.show("请输入验证码");
                } else {
                    login();
                }
                break;
            // 隐私协议
            case R.id.tv_yinsi: {
                Intent intentYS = new Intent(this, WebViewActivity.class);
                intentYS.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
                intentYS.putExtra("title", "隐私协议");
                startActivity(intentYS);
            }
            break;
            // 用户协议
            case R.id.tv_yonghu: {
                Intent intentYH = new Intent(this, WebViewActivity.class);
                intentYH.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
                intentYH.putExtra("title", "用户协议");
                startActivity(intentYH);
            }
            break;
            default:
                break;
        }
    }


    /**
     * Bridges the view-model check to the direct send-code request: code 0 sends the SMS, and any
     * other code shows the server message and sends nothing.
     */
    private void handleSendCodeResult(WrapperBean result) {
        if (result.code == 0) {
            sendLoginCode();
        } else {
            ToastUtil2.show(result.msg);
        }
    }

    /**
     * login() above handles its own response and never goes through the view model, so this only
     * runs for logins started by viewModel. refreshState runs before handleLoginSuccess.
     */
    private void handleLoginResult(WrapperBean result) {
        if (result.code == 0) {
            refreshState();
            viewModel.handleLoginSuccess();
        } else {
            ToastUtil2.show(result.msg);
        }
    }


}
