/*
 * Exposes three observable results for a circle: the city-talent list, the chat-talent list and
 * the talent-unlock order. Each result is filled by a request handed to CircleViewModel.send
 * together with the LiveData field it belongs to. Callers observe through the getters, which widen
 * each MutableLiveData to read-only LiveData, and then call the matching load or pay method. The
 * fields are final, so every later request targets the same instance an observer already holds.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.ChatTalentBean;
import com.torteren.secondmoveliveproject.bean.circle.CityTalentBean;

import java.util.ArrayList;
import java.util.Map;

import rb.CircleViewModel;

/**
 * 圈子的城市达人、聊天达人，及其付费解锁
 */
public class CityTalentViewModel {

    private final MutableLiveData<WrapperBean<ArrayList<CityTalentBean>>> cityTalentLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<ArrayList<ChatTalentBean>>> chatTalentLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> cityChatPayOrderLiveData = new MutableLiveData<>();

    public LiveData<WrapperBean<ArrayList<CityTalentBean>>> getCityTalentLiveData() {
        return cityTalentLiveData;
    }

    public LiveData<WrapperBean<ArrayList<ChatTalentBean>>> getChatTalentLiveData() {
        return chatTalentLiveData;
    }

    /** 解锁达人标签的订单 */
    public LiveData<WrapperBean<Object>> getCityChatPayOrderLiveData() {
        return cityChatPayOrderLiveData;
    }

    /** 参数：userId、groupId、page、pageSize */
    public void loadCityTalents(Map<String, ?> params) {
        // The anonymous TypeToken subclass keeps the ArrayList element type that a plain class
        // literal would erase, so Gson can parse each list item into its bean.
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_CITY_TALENTS, params, new TypeToken<WrapperBean<ArrayList<CityTalentBean>>>() {
        }.getType(), cityTalentLiveData);
    }

    public void loadChatTalents(Map<String, ?> params) {
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_CHAT_TALENTS, params, new TypeToken<WrapperBean<ArrayList<ChatTalentBean>>>() {
        }.getType(), chatTalentLiveData);
    }

    /** payType：1 支付宝，2 微信 */
    public void payForCityChat(String groupId, String userId, int payType) {
        // Map.of builds an immutable map and throws NullPointerException for a null groupId or
        // userId before anything is sent. The raw WrapperBean.class leaves the reply's data
        // without a declared element type.
        CircleViewModel.send(BaseNetWorkAllApi.APP_CIRCLE_ORDER, Map.of("kind", "cityChat", "groupId", groupId, "userId", userId, "payType", payType),
                WrapperBean.class, cityChatPayOrderLiveData);
    }
}
