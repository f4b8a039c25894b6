/*
 * Holds one MutableLiveData per circle sign-in request and exposes each one through a LiveData
 * accessor, so pages can observe results but not write them. Every load or submit passes an
 * endpoint, the caller's parameter map, the expected reply type and the matching LiveData to
 * CircleViewModel.send. The setting and submit results are read through settingResult and
 * getSubmitResultData.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean;

import java.util.ArrayList;
import java.util.Map;

import rb.CircleViewModel;

/**
 * 圈子签到与在线成员的请求
 */
public class CircleSignInViewModel {

    private final MutableLiveData<WrapperBean<CircleSignInInfoBean>> signInInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<ArrayList<CircleOnlineUserBean>>> onlineUsersLiveData = new MutableLiveData<>();

    public LiveData<WrapperBean<CircleSignInInfoBean>> getSignInInfoLiveData() {
        return signInInfoLiveData;
    }

    public LiveData<WrapperBean<ArrayList<CircleOnlineUserBean>>> getOnlineUsersLiveData() {
        return onlineUsersLiveData;
    }

    /** 参数：userId、groupId */
    public void loadSignInInfo(Map<String, ?> params) {
        // The anonymous TypeToken subclass keeps the generic arguments, so the reply type carries
        // CircleSignInInfoBean instead of an erased WrapperBean.
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_SIGN_INFO, params, new TypeToken<WrapperBean<CircleSignInInfoBean>>() {
        }.getType(), signInInfoLiveData);
    }

    /** 参数：groupId、page、pageSize */
    public void loadOnlineUsers(Map<String, ?> params) {
        // Same pattern with a list type; the params map is passed on unchanged, so paging is
        // whatever the caller puts in it.
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_ONLINE_USERS, params, new TypeToken<WrapperBean<ArrayList<CircleOnlineUserBean>>>() {
        }.getType(), onlineUsersLiveData);
    }

    // ---- 签到设置（CircleSignInSettingActivity） ----

    private final MutableLiveData<WrapperBean<Object>> settingResult = new MutableLiveData<>();

    /** 保存签到设置的结果 */
    public LiveData<WrapperBean<Object>> settingResult() {
        return settingResult;
    }

    /** 参数：userId、groupId、surplusDia（加入奖池）、manDia、woManDia、taskType、taskContent */
    public void submitSignInSetting(Map<String, ?> params) {
        // Passes the raw WrapperBean class instead of a TypeToken, so no type is given for data,
        // matching the Object in the field's type.
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_SIGN_SETTING, params, WrapperBean.class, settingResult);
    }

    // ---- 签到（CircleSignInActivity） ----

    private final MutableLiveData<WrapperBean<Object>> submitResultData = new MutableLiveData<>();

    /** 提交签到的结果：data 为奖励的文字 */
    public LiveData<WrapperBean<Object>> getSubmitResultData() {
        return submitResultData;
    }

    /** 参数：userId、groupId、taskType、title、content、position、lon（选的圈子，可无）、sourceTime、sourceAddr */
    public void submitSignIn(Map<String, ?> params) {
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_SIGN_SUBMIT, params, WrapperBean.class, submitResultData);
    }
}
