/*
 * Loads a circle owner's gift and sends it, with both requests built as EasyHttp POSTs and handed
 * to send. send adds the access token and a timestamp, parses the reply with Gson and publishes
 * the result to the matching LiveData. It is package-private and static, so other classes in this
 * package can reuse it.
 */
package viewmodels;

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
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean;

import java.lang.reflect.Type;

/**
 * 给圈主送礼物（送过才能看圈主的联系方式）
 */
public class ChatViewModel {

    private final MutableLiveData<BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean>> giftLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseObjectBean<Object>> sendGiftLiveData = new MutableLiveData<>();

    /** 要送给圈主的礼物 */
    public LiveData<BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean>> getGiftLiveData() {
        return giftLiveData;
    }

    /** 送礼结果：status 1002 为金币不足 */
    public LiveData<BaseObjectBean<Object>> getSendGiftLiveData() {
        return sendGiftLiveData;
    }

    public void loadGift(String ownerId, long userId) {
        // The long userId is sent as a decimal string; for example, 42 becomes "42".
        send(EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_OWNER_GIFT).params("ownerId", ownerId).params("userId", String.valueOf(userId)),
                new TypeToken<BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean>>() {
                }.getType(), giftLiveData);
    }

    public void sendGift(String ownerId, long userId, int giftId) {
        // The raw BaseObjectBean class gives Gson no type for data, so any data arrives as Gson's
        // default JSON values such as maps, lists, strings or doubles.
        send(EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_SEND_GIFT).params("ownerId", ownerId).params("userId", String.valueOf(userId))
                .params("giftId", String.valueOf(giftId)), BaseObjectBean.class, sendGiftLiveData);
    }

    /**
     * 发出请求，回复（{status, msg, data}）按 type 解析后交给 target；失败时交出 status -1
     */
    static <T> void send(PostRequest request, Type type, MutableLiveData<BaseObjectBean<T>> target) {
        request.accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // An empty body makes Gson return null, which is published as is, so observers
                    // must allow a null value.
                    target.setValue(new Gson().fromJson(s, type));
                } catch (JsonParseException e) {
                    // A parse failure is routed through onError, so it reaches observers as status
                    // -1 with the parser's message.
                    onError(new ApiException(e.getMessage()));
                }
            }

            @Override
            public void onError(ApiException e) {
                target.setValue(new BaseObjectBean<>(-1, e.getMessage(), null));
            }
        });
    }
}
