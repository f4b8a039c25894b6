/*
 * Loads another user's profile into one observable holder. loadUserInfo builds a POST to the
 * circle-owner info endpoint with the given userId and passes it, with a TypeToken-built reply
 * type, to ChatViewModel.send alongside the LiveData that getUserInfoLiveData exposes read-only.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.UserInfoBean;

/**
 * 另一个用户的联系资料
 */
public class OtherViewModel {

    private final MutableLiveData<BaseObjectBean<UserInfoBean.DataBean>> userInfoLiveData = new MutableLiveData<>();

    public LiveData<BaseObjectBean<UserInfoBean.DataBean>> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public void loadUserInfo(String userId) {
        ChatViewModel.send(EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_OWNER_INFO).params("userId", userId),
                new TypeToken<BaseObjectBean<UserInfoBean.DataBean>>() {
                }.getType(), userInfoLiveData);
    }
}
