/*
 * Sends profile and setting changes with EasyHttp, each POST carrying the access token and a
 * timestamp, and parses the reply text with Gson in the callback. A do-not-disturb success also
 * rewrites the cached personal info before publishing. Video results are published whether or not
 * they succeed, while definition changes publish only failures, through errorResult. Results use
 * setValue, so these callbacks must arrive on the main thread.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;

/**
 * 资料与设置的修改请求
 */
public class EditDataViewModel {

    private final MutableLiveData<BaseObjectBean<Boolean>> disturbResult = new MutableLiveData<>();
    private final MutableLiveData<BaseObjectBean<String>> videoResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean> errorResult = new MutableLiveData<>();

    /** 勿扰模式修改成功后的状态：data 为 true 表示已开启 */
    public LiveData<BaseObjectBean<Boolean>> getDisturbResult() {
        return disturbResult;
    }

    /**
     * 勿扰模式：value 为 "2" 开启，"1" 关闭
     */
    public void updateDisturb(String value) {
        EasyHttp.post(BaseNetWorkAllApi.APP_UPDATE_DISTURB).params("isdisturb", value).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            BaseObjectBean<Boolean> bean = new Gson().fromJson(s, new TypeToken<BaseObjectBean<Boolean>>() {
                            }.getType());
                            // Only status 0 reaches observers; any other status, or a parse error,
                            // publishes nothing.
                            if (bean.getStatus() == 0) {
                                // 本地缓存的资料随之改变
                                MinePersonalBean info = UserInfoHelper.getUserInfo(BaseAppLication.getInstance());
                                // Maps the reply back to the request's convention: data true
                                // stores 2 (on) and false stores 1 (off), so the cached profile
                                // matches the server.
                                info.getData().isdisturb = bean.getData() ? 2 : 1;
                                // Saved before the result is published, so an observer that
                                // rereads the cache sees the new value.
                                UserInfoHelper.savePersonalInfo(BaseAppLication.getInstance(), info);
                                disturbResult.setValue(bean);
                            }
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /** 视频墙修改的结果：status 0 为成功，data 为现在的视频地址；失败时 data 为所请求的地址，页面据此区分删除与修改 */
    public LiveData<BaseObjectBean<String>> getVideoResult() {
        return videoResult;
    }

    /** 请求失败的提示 */
    public LiveData<WrapperBean> getErrorResult() {
        return errorResult;
    }

    /**
     * 视频墙：url 为空即删除
     */
    public void updateVideo(String url) {
        EasyHttp.post(BaseNetWorkAllApi.APP_upVideo).params("video", url).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        BaseObjectBean<String> bean = new Gson().fromJson(s, new TypeToken<BaseObjectBean<String>>() {
                        }.getType());
                        // On a non-zero status, for example 1, the bean is rebuilt with status 1,
                        // the server's message, and the url that was sent as data, so the page can
                        // see which request failed.
                        videoResult.setValue(bean.getStatus() == 0 ? bean : new BaseObjectBean<>(bean.getStatus(), bean.getMsg(), url));
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Network and API errors become status -1 with the exception's message and
                        // the requested url, the same shape as a failed reply.
                        videoResult.setValue(new BaseObjectBean<>(-1, e.getMessage(), url));
                    }
                });
    }

    /**
     * 类型（从 BaseAppLication.definitionList 中选的一项）
     */
    public void updateDefinition(String definition) {
        EasyHttp.post(BaseNetWorkAllApi.APP_upDefinition).params("definition", definition).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        WrapperBean bean = new Gson().fromJson(s, WrapperBean.class);
                        // Success (code 0) publishes nothing; only a non-zero code reaches
                        // errorResult, so observers see only failures.
                        if (bean.code != 0) {
                            errorResult.setValue(bean);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        WrapperBean bean = new WrapperBean();
                        // Only msg is filled in; code keeps whatever value a new WrapperBean
                        // starts with.
                        bean.msg = e.getMessage();
                        errorResult.setValue(bean);
                    }
                });
    }
}
