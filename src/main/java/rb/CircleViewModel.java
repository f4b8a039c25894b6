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
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleGuardBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子的请求
 */
public class CircleViewModel {

    /** 支付参数：支付宝为订单串，微信为 {mwebUrl} 或 App 支付的参数 */
    private static final Type PAY = new TypeToken<WrapperBean<Object>>() {
    }.getType();

    private final MutableLiveData<WrapperBean<ArrayList<CircleBean>>> circleListData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<CircleBean>> circleDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> joinResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> payInfo = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> payResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<List<CircleGuardBean>>> guardList = new MutableLiveData<>();

    /** 我加入的圈子 */
    public LiveData<WrapperBean<ArrayList<CircleBean>>> getCircleListData() {
        return circleListData;
    }

    /** 圈子详情 */
    public LiveData<WrapperBean<CircleBean>> getCircleDetailLiveData() {
        return circleDetailLiveData;
    }

    /** 免费加入的结果 */
    public LiveData<WrapperBean<Object>> getJoinResult() {
        return joinResult;
    }

    /** 付费加入的支付参数 */
    public LiveData<WrapperBean<Object>> getPayInfo() {
        return payInfo;
    }

    /** 开通守护的支付参数 */
    public LiveData<WrapperBean<Object>> getPayResult() {
        return payResult;
    }

    /** 守护榜 */
    public LiveData<WrapperBean<List<CircleGuardBean>>> guardListLiveData() {
        return guardList;
    }

    /**
     * 取我加入的圈子，结果见 getCircleListData()
     */
    public void loadCircleList() {
        post(BaseNetWorkAllApi.APP_MY_CIRCLES, circleListData, new TypeToken<WrapperBean<ArrayList<CircleBean>>>() {
        }.getType());
    }

    /** 圈子详情（我是否已加入、是否守护、亲密度） */
    public void loadCircleDetail(String userId, String circleId) {
        post(BaseNetWorkAllApi.APP_CIRCLE_DETAIL, circleDetailLiveData, new TypeToken<WrapperBean<CircleBean>>() {
        }.getType(), "groupId", circleId, "userId", userId);
    }

    /** 加入免费圈子 */
    public void createOrder(String groupId, String userId) {
        post(BaseNetWorkAllApi.APP_CIRCLE_JOIN, joinResult, PAY, "groupId", groupId, "userId", userId);
    }

    /** 付费加入：下单；payType 1 支付宝，2 微信 */
    public void joinCircle(String groupId, String userId, int payType) {
        post(BaseNetWorkAllApi.APP_CIRCLE_ORDER, payInfo, PAY, "kind", "join", "groupId", groupId, "userId", userId,
                "payType", String.valueOf(payType));
    }

    /** 开通守护：下单；planType 1 月，2 年，3 永久 */
    public void createOrder(String circleId, String userId, int payType, int planType) {
        post(BaseNetWorkAllApi.APP_CIRCLE_ORDER, payResult, PAY, "kind", "guard", "groupId", circleId, "userId", userId,
                "payType", String.valueOf(payType), "planType", String.valueOf(planType));
    }

    /** 守护榜：按亲密度从高到低 */
    public void fetchGuardList(String circleId, String userId) {
        post(BaseNetWorkAllApi.APP_CIRCLE_GUARD_LIST, guardList, new TypeToken<WrapperBean<List<CircleGuardBean>>>() {
        }.getType(), "groupId", circleId, "userId", userId);
    }

    /** 发请求（params 为键、值交替），回复解析为 type 交给 target；出错时 code 为 -1 */
    private <T> void post(String path, MutableLiveData<WrapperBean<T>> target, Type type, String... params) {
        PostRequest request = EasyHttp.post(path).accessToken(true).timeStamp(true);
        for (int i = 0; i < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    target.setValue(new Gson().fromJson(s, type));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                WrapperBean<T> bean = new WrapperBean<>();
                bean.code = -1;
                bean.msg = e.getMessage();
                target.setValue(bean);
            }
        });
    }
}
