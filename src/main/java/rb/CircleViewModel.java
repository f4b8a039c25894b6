/*
 * Sends the circle feature's server requests and publishes each parsed reply into a LiveData that
 * screens observe. Every request goes through send(), which posts the params as form fields,
 * parses the reply with Gson into the given type and sets it on the target. On failure, send()
 * sets a code -1 bean instead. Some LiveData are fed by several requests; for example,
 * modifyResult serves three update calls, so an observer can't tell which call produced a value.
 * LiveData keeps its last value, so a new observer receives the previous result at once.
 */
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
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest;
import com.torteren.secondmoveliveproject.bean.circle.CircleGuardBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleOrderBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleWXStatusBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子的请求
 */
public class CircleViewModel {

    /** 回复的 data 为一个圈子 */
    private static final Type CIRCLE = new TypeToken<WrapperBean<CircleBean>>() {
    }.getType();

    /** 支付参数：支付宝为订单串，微信为 {mwebUrl} 或 App 支付的参数 */
    private static final Type PAY = new TypeToken<WrapperBean<Object>>() {
    }.getType();

    /**
     * Each LiveData holds only the latest reply, so two overlapping calls of the same kind
     * overwrite each other's results.
     */
    private final MutableLiveData<WrapperBean<ArrayList<CircleBean>>> circleListData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<CircleBean>> circleDetailLiveData = new MutableLiveData<>();
    /**
     * Filled only by the two-argument createOrder, which joins a free circle.
     */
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
        send(BaseNetWorkAllApi.APP_MY_CIRCLES, Map.of(), new TypeToken<WrapperBean<ArrayList<CircleBean>>>() {
        }.getType(), circleListData);
    }

    /** 圈子详情（我是否已加入、是否守护、亲密度） */
    public void loadCircleDetail(String userId, String circleId) {
        // Map.of throws NullPointerException on a null key or value, so the ids passed here and to
        // every Map.of call below must be non-null.
        send(BaseNetWorkAllApi.APP_CIRCLE_DETAIL, Map.of("groupId", circleId, "userId", userId), CIRCLE, circleDetailLiveData);
    }

    /** 加入免费圈子 */
    public void createOrder(String groupId, String userId) {
        // This createOrder and the four-argument one hit different endpoints: this one reports to
        // joinResult, the other places a guard order into payResult.
        send(BaseNetWorkAllApi.APP_CIRCLE_JOIN, Map.of("groupId", groupId, "userId", userId), PAY, joinResult);
    }

    /** 付费加入：下单；payType 1 支付宝，2 微信 */
    public void joinCircle(String groupId, String userId, int payType) {
        // All paid orders share APP_CIRCLE_ORDER, and the kind field (join, guard, post or wechat)
        // tells them apart. Each kind reports to its own LiveData. payType goes out as text, so 2
        // becomes "2".
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDER, Map.of("kind", "join", "groupId", groupId, "userId", userId, "payType", payType),
                PAY, payInfo);
    }

    /** 开通守护：下单；planType 1 月，2 年，3 永久 */
    public void createOrder(String circleId, String userId, int payType, int planType) {
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDER, Map.of("kind", "guard", "groupId", circleId, "userId", userId, "payType", payType,
                "planType", planType), PAY, payResult);
    }

    /** 守护榜：按亲密度从高到低 */
    public void fetchGuardList(String circleId, String userId) {
        send(BaseNetWorkAllApi.APP_CIRCLE_GUARD_LIST, Map.of("groupId", circleId, "userId", userId),
                new TypeToken<WrapperBean<List<CircleGuardBean>>>() {
                }.getType(), guardList);
    }

    // ---- 圈子主页（CircleDetailActivity）的请求 ----

    private final MutableLiveData<WrapperBean<ArrayList<CircleDynamicBean>>> dynamicsLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> likeLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> unlikeLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> dynamicActionLiveData = new MutableLiveData<>();
    /**
     * Shared by setTop and setEssence, so one observer sees the results of both.
     */
    private final MutableLiveData<WrapperBean<Object>> dynamicUpdateLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<CircleWXStatusBean>> wechatStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> wechatPayOrderLiveData = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> dynamicPayOrderLiveData = new MutableLiveData<>();

    /** 帖子列表（一页） */
    public LiveData<WrapperBean<ArrayList<CircleDynamicBean>>> getDynamicsLiveData() {
        return dynamicsLiveData;
    }

    /** 点赞：data 为我对此帖的点赞状态（整数文字） */
    public LiveData<WrapperBean<Object>> getLikeLiveData() {
        return likeLiveData;
    }

    public LiveData<WrapperBean<Object>> getUnlikeLiveData() {
        // Filled by unlike(), with the reply data read as text, as in getLikeLiveData.
        return unlikeLiveData;
    }

    /** 删除帖子的结果 */
    public LiveData<WrapperBean<Object>> getDynamicActionLiveData() {
        return dynamicActionLiveData;
    }

    /** 置顶、精华的结果 */
    public LiveData<WrapperBean<Object>> getDynamicUpdateLiveData() {
        return dynamicUpdateLiveData;
    }

    /** 是否已付费查看圈主微信 */
    public LiveData<WrapperBean<CircleWXStatusBean>> getWechatStatusLiveData() {
        return wechatStatusLiveData;
    }

    /** 查看微信的订单（支付宝为订单串，微信为支付参数或 mwebUrl） */
    public LiveData<WrapperBean<Object>> getWechatPayOrderLiveData() {
        return wechatPayOrderLiveData;
    }

    /** 付费帖的订单 */
    public LiveData<WrapperBean<Object>> getDynamicPayOrderLiveData() {
        return dynamicPayOrderLiveData;
    }

    /** 记下我来过这个圈子 */
    public void visitCircle(String circleId) {
        // A null target makes send() drop the reply entirely, whether it succeeds or fails.
        send(BaseNetWorkAllApi.APP_CIRCLE_VISIT, Map.of("groupId", circleId), WrapperBean.class, null);
    }

    /** 参数：userId、groupId、trendsLabel、trendstype（可无）、page、pageSize */
    public void loadDynamics(Map<String, ?> params) {
        // Takes the caller's map as is. Each value is sent through String.valueOf, so an Integer
        // page of 2 goes out as "2".
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMICS, params, new TypeToken<WrapperBean<ArrayList<CircleDynamicBean>>>() {
        }.getType(), dynamicsLiveData);
    }

    public void like(String trendsId, String userId, int type) {
        // STRING_DATA makes Gson read data as text, so a number 1 arrives as "1" in the
        // Object-typed LiveData.
        send(BaseNetWorkAllApi.APP_CIRCLE_LIKE, Map.of("trendsId", trendsId, "userId", userId, "type", type),
                STRING_DATA, likeLiveData);
    }

    public void unlike(String trendsId, String userId, int type) {
        send(BaseNetWorkAllApi.APP_CIRCLE_UNLIKE, Map.of("trendsId", trendsId, "userId", userId, "type", type),
                STRING_DATA, unlikeLiveData);
    }

    /** state：2 置顶，1 取消 */
    public void setTop(String id, String userId, int state) {
        send(BaseNetWorkAllApi.APP_CIRCLE_TOP, Map.of("trendsId", id, "userId", userId, "state", state),
                STRING_DATA, dynamicUpdateLiveData);
    }

    /** state：2 设为精华，1 取消 */
    public void setEssence(String id, String userId, int state) {
        send(BaseNetWorkAllApi.APP_CIRCLE_ESSENCE, Map.of("trendsId", id, "userId", userId, "state", state),
                STRING_DATA, dynamicUpdateLiveData);
    }

    public void delete(String id, String userId) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DELETE, Map.of("trendsId", id, "userId", userId), STRING_DATA, dynamicActionLiveData);
    }

    /** 公告已读 */
    public void readNotice(String groupId, String userId) {
        send(BaseNetWorkAllApi.APP_CIRCLE_READ_NOTICE, Map.of("groupId", groupId, "userId", userId), WrapperBean.class, null);
    }

    public void checkWechatStatus(String userId, String groupId) {
        send(BaseNetWorkAllApi.APP_CIRCLE_WECHAT_STATUS, Map.of("userId", userId, "groupId", groupId),
                new TypeToken<WrapperBean<CircleWXStatusBean>>() {
                }.getType(), wechatStatusLiveData);
    }

    /** payType：1 支付宝，2 微信 */
    public void payForDynamic(String trendsId, String userId, int payType) {
        // Parsed with the raw WrapperBean.class, so Gson builds data in its generic form: a map
        // for an object, a String for text and a Double for a number.
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDER, Map.of("kind", "post", "trendsId", trendsId, "userId", userId, "payType", payType),
                WrapperBean.class, dynamicPayOrderLiveData);
    }

    /** payType：1 支付宝，2 微信 */
    public void payForWechat(String groupId, String userId, int payType) {
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDER, Map.of("kind", "wechat", "groupId", groupId, "userId", userId, "payType", payType),
                WrapperBean.class, wechatPayOrderLiveData);
    }

    private final MutableLiveData<WrapperBean<CircleBean>> modifyResult = new MutableLiveData<>();

    /** 修改圈子的结果，data 为保存后的圈子 */
    public LiveData<WrapperBean<CircleBean>> modifyResult() {
        return modifyResult;
    }

    /**
     * 修改圈子：整个圈子的设置一起提交，结果见 modifyResult()
     */
    public void updateCircle(CircleBean bean) {
        Map<String, Object> params = fields(bean);
        // Put after the bean's fields, so groupId always carries the bean id even if the bean has
        // a field with the same name.
        params.put("groupId", bean.getId());
        send(BaseNetWorkAllApi.APP_CIRCLE_UPDATE, params, CIRCLE, modifyResult);
    }

    /** 对象的各个简单字段，作为表单参数 */
    private static Map<String, Object> fields(Object bean) {
        Map<String, Object> params = new HashMap<>();
        // Serializes with a default Gson, so keys follow the field names or their @SerializedName.
        // Only primitives are kept: null fields (which Gson skips), nested objects and lists are
        // dropped. Numbers become text, so an int 2 becomes "2" and a double 2 becomes "2.0".
        new Gson().toJsonTree(bean).getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                .forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        return params;
    }

    /** data 按文字取（数字也取成文字） */
    private static final Type STRING_DATA = new TypeToken<WrapperBean<String>>() {
    }.getType();

    /**
     * 发出一个表单请求，回复按 type 解析后交给 target（可为空）；请求失败时交出 code -1
     */
    public static <T> void send(String path, Map<String, ?> params, Type type, MutableLiveData<WrapperBean<T>> target) {
        PostRequest request = EasyHttp.post(path).accessToken(true).timeStamp(true);
        // Every value is sent as the text of String.valueOf, so numbers and booleans become their
        // text forms.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            request.params(entry.getKey(), String.valueOf(entry.getValue()));
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (target == null) {
                    return;
                }
                try {
                    // The unchecked fromJson result goes to whatever target was passed, so type
                    // must match the target's element type. setValue also requires this callback
                    // to run on the main thread.
                    target.setValue(new Gson().fromJson(s, type));
                } catch (JsonParseException e) {
                    // Routes a parse failure into onError, so observers see a code -1 bean
                    // carrying Gson's message rather than an exception.
                    onError(new ApiException(e.getMessage()));
                }
            }

            @Override
            public void onError(ApiException e) {
                if (target != null) {
                    WrapperBean<T> bean = new WrapperBean<>();
                    // Here -1 marks a failure found on the client, either in the network call or
                    // in parsing.
                    bean.code = -1;
                    bean.msg = e.getMessage();
                    target.setValue(bean);
                }
            }
        });
    }

    // ---- 圈子公告、守护设置（CircleNoticeActivity、CircleGuardModifyActivity） ----

    private final MutableLiveData<WrapperBean<Object>> noticeResult = new MutableLiveData<>();

    /** 发布公告的结果 */
    public LiveData<WrapperBean<Object>> getNoticeResult() {
        return noticeResult;
    }

    /** 发布公告：成员确认前，进圈都会看到 */
    public void submitNotice(String circleId, String userId, String title, String content) {
        send(BaseNetWorkAllApi.APP_CIRCLE_NOTICE, Map.of("groupId", circleId, "userId", userId, "noticeTitle", title, "noticeContent", content),
                WrapperBean.class, noticeResult);
    }

    /** 守护设置：guardState 1 开启，2 关闭；月、年、永久的价格。结果见 modifyResult() */
    public void updateGuard(String circleId, String userId, int guardState, String month, String year, String eternity) {
        // Map.of accepts at most ten key-value pairs and this call uses seven, so adding more than
        // three fields needs Map.ofEntries or a HashMap.
        send(BaseNetWorkAllApi.APP_CIRCLE_UPDATE, Map.of("groupId", circleId, "userId", userId, "guardState", guardState, "vipMonth", month,
                "vipYear", year, "vipEternity", eternity), CIRCLE, modifyResult);
    }

    // ---- 圈子发帖（CircleReleaseDynamicActivity）的请求 ----

    private final MutableLiveData<WrapperBean<ArrayList<CircleBean.TrendsLabelNewDTO>>> dynamicTabs = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> publishResult = new MutableLiveData<>();

    /** 圈子的话题（帖子标签） */
    public LiveData<WrapperBean<ArrayList<CircleBean.TrendsLabelNewDTO>>> loadDynamicTabs() {
        return dynamicTabs;
    }

    /** 发帖的结果 */
    public LiveData<WrapperBean<Object>> publishResult() {
        return publishResult;
    }

    /** 取圈子的话题，结果见 loadDynamicTabs() */
    public void queryGroup(String circleId) {
        send(BaseNetWorkAllApi.APP_CIRCLE_QUERY_GROUP, Map.of("groupId", circleId),
                new TypeToken<WrapperBean<ArrayList<CircleBean.TrendsLabelNewDTO>>>() {
                }.getType(), dynamicTabs);
    }

    /** 在圈子里发帖：请求的各字段作为参数，结果见 publishResult() */
    public void publish(CircleDynamicRequest request) {
        // The request's primitive fields become the params. Nested or null fields are not sent,
        // because fields() drops them.
        send(BaseNetWorkAllApi.APP_CIRCLE_PUBLISH, fields(request), WrapperBean.class, publishResult);
    }

    // ---- 圈子资料、创建圈子（CircleModifyProfileActivity、CircleCreateModelActivity） ----

    private final MutableLiveData<WrapperBean<List<String>>> tagList = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<CircleBean>> createResult = new MutableLiveData<>();

    /** 圈子分类 */
    public LiveData<WrapperBean<List<String>>> tagList() {
        return tagList;
    }

    /** 新建的圈子 */
    public LiveData<WrapperBean<CircleBean>> createResult() {
        return createResult;
    }

    /** 保存圈子资料（名称、头像、封面、简介、分类），结果见 modifyResult() */
    public void saveGroup(Map<String, ?> params) {
        // Shares modifyResult with updateCircle and updateGuard.
        send(BaseNetWorkAllApi.APP_CIRCLE_UPDATE, params, CIRCLE, modifyResult);
    }

    public void loadTags() {
        send(BaseNetWorkAllApi.APP_CIRCLE_TAGS, Map.of(), new TypeToken<WrapperBean<List<String>>>() {
        }.getType(), tagList);
    }

    /** 参数：groupHeads、minGroupName、isMoney（1 免费，2 付费）、moneyNum、cycleNum */
    public void createCircle(Map<String, ?> params) {
        send(BaseNetWorkAllApi.APP_CIRCLE_CREATE, params, CIRCLE, createResult);
    }

    // ---- 圈子订单、圈主认证 ----

    private final MutableLiveData<WrapperBean<List<CircleOrderBean>>> orderResult = new MutableLiveData<>();
    private final MutableLiveData<WrapperBean<Object>> applyMasterResult = new MutableLiveData<>();

    public LiveData<WrapperBean<List<CircleOrderBean>>> getOrderResult() {
        return orderResult;
    }

    public LiveData<WrapperBean<Object>> applyMasterResult() {
        return applyMasterResult;
    }

    public void fetchOrders(int page, int pageSize, String userId, String circleId) {
        // page and pageSize go out as text, and orderResult holds only the latest page's reply.
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDERS, Map.of("page", page, "pageSize", pageSize, "userId", userId, "groupId", circleId),
                new TypeToken<WrapperBean<List<CircleOrderBean>>>() {
                }.getType(), orderResult);
    }

    public void applyCircleMaster(Map<String, ?> params) {
        // Sends the caller's params unchanged.
        send(BaseNetWorkAllApi.APP_CIRCLE_APPLY_MASTER, params, WrapperBean.class, applyMasterResult);
    }
}
