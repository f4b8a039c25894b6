/*
 * Gives each login-flow request its own MutableLiveData, exposed as LiveData. All network calls go
 * through request, which parses the reply into a WrapperBean of the given data type and always
 * publishes a non-null bean: either the parsed reply or a code -1 failure on a parse or network
 * error. The pay requests add the access token, while the phone and login checks send only a
 * timestamp, and onCodeSent publishes directly without any request.
 */
package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean;

import java.lang.reflect.Type;

/**
 * 登录流程的请求：手机号校验、登录前检查、验证码发送结果、入场费配置与支付状态
 */
public class LoginViewModel {

    private final MutableLiveData<WrapperBean<Object>> checkPhoneResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> checkResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> codeResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> loginResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<LauncherPayConfigBean>> payConfigResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> payStatusResult = new MutableLiveData<>();

    public LiveData<WrapperBean<Object>> getCheckPhoneResult() {
        return checkPhoneResult;
    }

    public LiveData<WrapperBean<Object>> checkResult() {
        return checkResult;
    }

    public LiveData<WrapperBean<Object>> getCodeResult() {
        return codeResult;
    }

    public LiveData<WrapperBean<Object>> getLoginResult() {
        return loginResult;
    }

    public LiveData<WrapperBean<LauncherPayConfigBean>> getPayConfigResult() {
        return payConfigResult;
    }

    public LiveData<WrapperBean<Object>> getPayStatusResult() {
        return payStatusResult;
    }

    /**
     * 验证码已发送（页面请求成功后告知）
     */
    public void onCodeSent(String msg) {
        // Only msg is set on this bean; code keeps the default of a new WrapperBean.
        WrapperBean<Object> bean = new WrapperBean<>();
        bean.msg = msg;
        codeResult.setValue(bean);
    }

    /**
     * 验证码倒计时：按钮上的倒计时由页面发送验证码成功时启动的 SmsCountDownTimer 显示，这里无需再计时
     */
    public void startCountDown() {
    }

    /**
     * 登录成功后的处理：不做事，保存与跳转由各登录页自己完成
     */
    public void handleLoginSuccess() {
    }

    /**
     * 入场费配置
     */
    public void requestPayConfig() {
        request(EasyHttp.post(BaseNetWorkAllApi.APP_PAY_CONFIG).accessToken(true).timeStamp(true),
                payConfigResult, LauncherPayConfigBean.class);
    }

    /**
     * 入场费支付状态：0 已支付或无需支付，1002 未支付
     */
    public void requestPayStatus() {
        request(EasyHttp.post(BaseNetWorkAllApi.APP_PAY_STATUS).accessToken(true).timeStamp(true),
                payStatusResult, Object.class);
    }

    /**
     * 校验手机号（格式、账号状态）
     */
    public void checkPhone(Context context, String phone, String type) {
        // Sends phone as loginname and type as type, with a timestamp but no access token.
        request(EasyHttp.post(BaseNetWorkAllApi.APP_CHECK_PHONE)
                .params("loginname", phone)
                .params("type", type)
                .timeStamp(true), checkPhoneResult, Object.class);
    }

    /**
     * 登录前检查
     */
    public void checkLogin() {
        request(EasyHttp.post(BaseNetWorkAllApi.APP_CHECK_LOGIN).timeStamp(true), checkResult, Object.class);
    }

    /**
     * Private and generic, so each LiveData keeps its own data type while sharing the parsing and
     * failure handling.
     */
    private <T> void request(PostRequest post, MutableLiveData<WrapperBean<T>> result, Type dataType) {
        // Builds the parameterized type at run time: a dataType of LauncherPayConfigBean.class
        // gives WrapperBean<LauncherPayConfigBean>, which Gson needs because T is erased.
        Type type = TypeToken.getParameterized(WrapperBean.class, dataType).getType();
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                WrapperBean<T> bean;
                try {
                    // Gson returns null for an empty body, and a malformed body throws
                    // JsonParseException; both cases end in the failure bean below.
                    bean = new Gson().fromJson(s, type);
                } catch (JsonParseException e) {
                    bean = null;
                }
                // For example, a body that fails to parse publishes code -1 with msg "数据解析失败".
                result.setValue(bean != null ? bean : LoginViewModel.<T>failure("数据解析失败"));
            }

            @Override
            public void onError(ApiException e) {
                // Network and API errors get the same code -1 shape, with the exception's message.
                result.setValue(LoginViewModel.<T>failure(e.getMessage()));
            }
        });
    }

    /**
     * Static so that both callbacks can build failures; the explicit <T> at each call fixes the
     * type to match the LiveData.
     */
    private static <T> WrapperBean<T> failure(String msg) {
        WrapperBean<T> bean = new WrapperBean<>();
        bean.code = -1;
        bean.msg = msg;
        return bean;
    }
}
