package rb;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;

import java.util.ArrayList;

/**
 * 圈子的请求
 */
public class CircleViewModel {

    private final MutableLiveData<WrapperBean<ArrayList<CircleBean>>> circleListData = new MutableLiveData<>();

    /** 我加入的圈子 */
    public LiveData<WrapperBean<ArrayList<CircleBean>>> getCircleListData() {
        return circleListData;
    }

    /**
     * 取我加入的圈子，结果见 getCircleListData()
     */
    public void loadCircleList() {
        EasyHttp.post(BaseNetWorkAllApi.APP_MY_CIRCLES).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            circleListData.setValue(new Gson().fromJson(s, new TypeToken<WrapperBean<ArrayList<CircleBean>>>() {
                            }.getType()));
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        WrapperBean<ArrayList<CircleBean>> bean = new WrapperBean<>();
                        bean.code = -1;
                        bean.msg = e.getMessage();
                        circleListData.setValue(bean);
                    }
                });
    }
}
