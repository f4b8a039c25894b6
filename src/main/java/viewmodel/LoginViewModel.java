package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.torteren.secondmoveliveproject.bean.WrapperBean;

/**
 * 登录流程的请求：手机号校验、登录前检查
 */
public class LoginViewModel {

    private final MutableLiveData<WrapperBean<Object>> checkPhoneResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> checkResult = new MutableLiveData<>();

    public LiveData<WrapperBean<Object>> getCheckPhoneResult() {
        return checkPhoneResult;
    }

    public LiveData<WrapperBean<Object>> checkResult() {
        return checkResult;
    }

    /**
     * 校验手机号（格式、账号状态）
     */
    public void checkPhone(Context context, String phone, String type) {
        request(EasyHttp.post(BaseNetWorkAllApi.APP_CHECK_PHONE)
                .params("loginname", phone)
                .params("type", type)
                .timeStamp(true), checkPhoneResult);
    }

    /**
     * 登录前检查
     */
    public void checkLogin() {
        request(EasyHttp.post(BaseNetWorkAllApi.APP_CHECK_LOGIN).timeStamp(true), checkResult);
    }

    private void request(PostRequest post, MutableLiveData<WrapperBean<Object>> result) {
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                WrapperBean<Object> bean;
                try {
                    bean = new Gson().fromJson(s, WrapperBean.class);
                } catch (JsonParseException e) {
                    bean = null;
                }
                result.setValue(bean != null ? bean : failure("数据解析失败"));
            }

            @Override
            public void onError(ApiException e) {
                result.setValue(failure(e.getMessage()));
            }
        });
    }

    private static WrapperBean<Object> failure(String msg) {
        WrapperBean<Object> bean = new WrapperBean<>();
        bean.code = -1;
        bean.msg = msg;
        return bean;
    }
}
