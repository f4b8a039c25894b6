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
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;

/**
 * 资料与设置的修改请求
 */
public class EditDataViewModel {

    private final MutableLiveData<BaseObjectBean<Boolean>> disturbResult = new MutableLiveData<>();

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
                            if (bean.getStatus() == 0) {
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
}
