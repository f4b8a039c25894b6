/*
 * Holds the relative paths of the server endpoints and HTML pages the app calls, as string
 * constants grouped by feature with no leading slash. Paths under app/ are API calls and paths
 * under html/ are pages. In the shown code they are passed to EasyHttp.post; for example,
 * PersonalDetailsFragment posts APP_DYNAMIC_LIST, or APP_userDongtai with a userid, each with a
 * pageNo. Only static members exist and the constructor is private, so the class is never
 * instantiated.
 */
package com.tencent.RxRetrofitHttp.api;

/**
 * 接口与页面路径，相对于服务器地址（EasyHttp.getBaseUrl()）
 */
public final class BaseNetWorkAllApi {

    /**
     * Private, so the class serves only as a namespace for the path constants.
     */
    private BaseNetWorkAllApi() {
    }

    /** 手机号校验 */
    public static final String APP_CHECK_PHONE = "app/checkPhone";
    /** 登录前检查 */
    public static final String APP_CHECK_LOGIN = "app/checkLogin";
    /** 发送登录验证码 */
    public static final String APP_SEND_LOGIN_CODE = "app/sendLoginCode";
    /** 完善资料（性别、生日、头像） */
    public static final String APP_completeMaterial = "app/completeMaterial";
    /** 入场费配置 */
    public static final String APP_PAY_CONFIG = "app/payConfig";
    /** 入场费支付状态 */
    public static final String APP_PAY_STATUS = "app/payStatus";
    /** 平台行为规范 */
    public static final String APP_PLATFORMCONDUCTSTANDARD = "app/rule/platformConduct";
    /** 直播开通服务协议 */
    public static final String APP_LIVESERVICEAGREEMENT = "app/rule/liveService";
    /** 直播管理规则 */
    public static final String APP_LIVEMANAGEMENTSTANDARD = "app/rule/liveManagement";
    /** 等级规则与积分规则 */
    public static final String GET_RULES = "app/getRules";
    /** 情侣列表（分页） */
    public static final String APP_COUPLE_LIST = "app/coupleList";
    /** 修改公会公告 */
    public static final String APP_GROUP_NOTICE = "app/group/updateNotice";
    /** 登录 */
    public static final String APP_login = "app/login";
    /** 用户协议 */
    public static final String HTML_USER_AGREEMENT = "html/userAgreement";
    /** 隐私协议 */
    public static final String HTML_PRIVACY_AGREEMENT = "html/privacyAgreement";
    /** 我的资料 */
    public static final String APP_getMessage = "app/getMessage";
    /** 勿扰模式开关 */
    public static final String APP_UPDATE_DISTURB = "app/updateDisturb";
    /** 每日签到 */
    public static final String APP_qiandao = "app/qiandao";
    /** 会员套餐与我的会员状态 */
    public static final String APP_VIP_LIST = "app/vipList";
    /** 青少年模式状态 */
    public static final String APP_YOUTH_MODE_STATUS = "app/youthModeStatus";
    /** 开通会员（下单） */
    public static final String APP_openVip = "app/openVip";
    /** 充值协议 */
    public static final String HTML_VIP_AGREEMENT = "html/vipAgreement";
    /** 不看他的动态 */
    public static final String APP_noLookUdongtai = "app/noLookUdongtai";
    /** 取消不看他的动态 */
    public static final String APP_quxiaoNoLookUdongtai = "app/quxiaoNoLookUdongtai";
    /** 对他隐身（会员） */
    public static final String APP_STEALTH = "app/stealth";
    /** 拉黑 */
    public static final String APP_applaheit_userlahei = "app/lahei";
    /** 设置备注 */
    public static final String APP_REMARK = "app/remark";
    /** 资料选项：身高、体重、职业、年收入、省市区、类型 */
    public static final String APP_getShengao = "app/getShengao";
    /**
     * This path and the four after it continue the option list named above, in the same order.
     */
    public static final String APP_getTizhong = "app/getTizhong";
    public static final String APP_getZhiYe = "app/getZhiYe";
    public static final String APP_getNianShouRu = "app/getNianShouRu";
    public static final String APP_getCity = "app/getCity";
    public static final String APP_getDefinition = "app/getDefinition";
    /** 修改资料的单项 */
    public static final String APP_upsex = "app/upsex";
    /**
     * Each path from here through APP_upDefinition saves a single profile field. The group starts
     * with sex and birthday, then the address, then the fields whose options come from the paths
     * above.
     */
    public static final String APP_upbirthday = "app/upbirthday";
    public static final String APP_saveaddress = "app/saveaddress";
    public static final String APP_upshengao = "app/upshengao";
    public static final String APP_uptizhong = "app/uptizhong";
    public static final String APP_upzhiye = "app/upzhiye";
    public static final String APP_upnianshouru = "app/upnianshouru";
    public static final String APP_upDefinition = "app/upDefinition";
    /** 个人形象照片：保存全部、删除一张 */
    public static final String APP_upxingxiang = "app/upxingxiang";
    /**
     * Removes a single image-photo, whereas APP_upxingxiang saves the whole set at once.
     */
    public static final String APP_delxxpic = "app/delxxpic";
    /** 头像 */
    public static final String APP_UPPIC_NEW = "app/uppic";
    /** 视频墙 */
    public static final String APP_upVideo = "app/upVideo";
    /** 文件上传（请求体为文件内容） */
    public static final String APP_upload = "app/upload";
    /** 用户主页资料（含我与对方的关系） */
    public static final String APP_lookTinfo = "app/lookTinfo";
    /** 关注、取消关注 */
    public static final String APP_appguanzhuandfensi = "app/guanzhu";
    /** 对方是否开通语音、视频通话 */
    public static final String APP_USERCHATSTATUS = "app/userChatStatus";
    /** 我的金币是否够与对方通话 */
    public static final String isHAVEBALANCE = "app/isHaveBalance";
    /** 对方现在能否视频 */
    public static final String APP_whetherToMatchInTheVideo = "app/whetherToMatchInTheVideo";
    /** 一个用户的动态（分页） */
    public static final String APP_userDongtai = "app/userDongtai";
    /** 分享出去的页面 */
    public static final String HTML_SHARE = "html/share";
    /** 动态：详情、评论列表、评论、回复、点赞动态、点赞评论、删除评论、删除动态 */
    public static final String APP_getDongtaiDetail = "app/getDongtaiDetail";
    /**
     * This path and the five after it follow the same order as the list in the comment above
     * APP_getDongtaiDetail.
     */
    public static final String APP_getDpinglunList = "app/getDpinglunList";
    public static final String APP_dynamicallyComment = "app/dynamicallyComment";
    public static final String APP_replyToComments = "app/replyToComments";
    public static final String APP_updateDongtaiLike = "app/updateDongtaiLike";
    public static final String APP_updatePinglunLike = "app/updatePinglunLike";
    public static final String APP_DEL_COMMENT = "app/delComment";
    /**
     * Deletes the whole dynamic. PersonalDetailsFragment drops a deleted dynamic from its list
     * when a DynamicEvent marked as deleted arrives.
     */
    public static final String APP_delDongtai = "app/delDongtai";
    /** 心动（送对方一颗心，之后可以私聊） */
    public static final String APP_beckoningGift = "app/beckoningGift";
    /** 发布动态 */
    public static final String APP_DYNAMIC_NEW = "app/dynamicNew";
    /** 动态广场（分页） */
    public static final String APP_DYNAMIC_LIST = "app/dongtaiList";
    /** 我加入的圈子 */
    public static final String APP_MY_CIRCLES = "app/myCircles";
    /** 举报：提交（含图片）、举报原因 */
    public static final String APP_addFeedback = "app/addFeedback";
    /**
     * Supplies the report reasons chosen before submitting through APP_addFeedback.
     */
    public static final String APP_addFeedback_list = "app/addFeedbackList";
    /** 圈子：详情、加入免费圈子、下单（kind：join 付费加入、guard 守护、wechat 圈主微信、post 付费帖、cityChat 达人标签）、守护榜 */
    public static final String APP_CIRCLE_DETAIL = "app/circle/detail";
    /**
     * Joining a free circle uses this path. A paid join goes through APP_CIRCLE_ORDER with kind
     * join instead.
     */
    public static final String APP_CIRCLE_JOIN = "app/circle/join";
    /**
     * A single order path serves every paid item; the kind value listed above decides what is
     * bought.
     */
    public static final String APP_CIRCLE_ORDER = "app/circle/order";
    /**
     * Lists a circle's guards, the kind of data CircleGuardListAdapter shows from rank four
     * onward.
     */
    public static final String APP_CIRCLE_GUARD_LIST = "app/circle/guardList";

    // ---- 圈子主页（CircleDetailActivity） ----
    /** 来访记录、帖子列表 */
    public static final String APP_CIRCLE_VISIT = "app/circle/visit";
    /**
     * Lists a circle's posts, the kind of data CircleDynamicAdapter shows.
     */
    public static final String APP_CIRCLE_DYNAMICS = "app/circle/dynamics";
    /** 帖子：点赞、取消点赞、置顶、精华、删除 */
    public static final String APP_CIRCLE_LIKE = "app/circle/like";
    /**
     * Like and unlike are separate paths, so the caller picks one from the post's current like
     * state.
     */
    public static final String APP_CIRCLE_UNLIKE = "app/circle/unlike";
    /**
     * This path and the next two change one post: pin it to the top, mark it as essence, or delete
     * it.
     */
    public static final String APP_CIRCLE_TOP = "app/circle/setTop";
    public static final String APP_CIRCLE_ESSENCE = "app/circle/setEssence";
    public static final String APP_CIRCLE_DELETE = "app/circle/delete";
    /** 修改圈子的设置（圈主、管理员） */
    public static final String APP_CIRCLE_UPDATE = "app/circle/update";
    /** 发布圈子公告（圈主、管理员） */
    public static final String APP_CIRCLE_NOTICE = "app/circle/notice";
    /** 公告已读 */
    public static final String APP_CIRCLE_READ_NOTICE = "app/circle/readNotice";
    /** 圈主微信是否已付费 */
    public static final String APP_CIRCLE_WECHAT_STATUS = "app/circle/wechatStatus";
    /** 签到信息、在线成员 */
    public static final String APP_CIRCLE_SIGN_INFO = "app/circle/signInInfo";
    /**
     * Lists members currently online in a circle, the kind of data CircleOnlineUserAdapter shows.
     */
    public static final String APP_CIRCLE_ONLINE_USERS = "app/circle/onlineUsers";
    /** 圈主的签到设置 */
    public static final String APP_CIRCLE_SIGN_SETTING = "app/circle/submitSignInSetting";
    /** 城市达人、聊天达人 */
    public static final String APP_CIRCLE_CITY_TALENTS = "app/circle/cityTalents";
    /**
     * Chat talents, paired with the city talents path just above.
     */
    public static final String APP_CIRCLE_CHAT_TALENTS = "app/circle/chatTalents";
    /** 送圈主的礼物、送礼、圈主联系方式 */
    public static final String APP_CIRCLE_OWNER_GIFT = "app/circle/ownerGift";
    /**
     * Sends a gift chosen from the APP_CIRCLE_OWNER_GIFT list.
     */
    public static final String APP_CIRCLE_SEND_GIFT = "app/circle/sendGift";
    /**
     * Fetches the circle owner's contact details.
     */
    public static final String APP_CIRCLE_OWNER_INFO = "app/circle/ownerInfo";
    /** 提交签到 */
    public static final String APP_CIRCLE_SIGN_SUBMIT = "app/circle/submitSignIn";
    /** 发帖：圈子的话题、发布 */
    public static final String APP_CIRCLE_QUERY_GROUP = "app/circle/queryGroup";
    /**
     * Publishes a post after a topic is picked from APP_CIRCLE_QUERY_GROUP.
     */
    public static final String APP_CIRCLE_PUBLISH = "app/circle/publish";
    /** 圈子分类、创建圈子 */
    public static final String APP_CIRCLE_TAGS = "app/circle/tags";
    /**
     * Creates a circle, using a category from APP_CIRCLE_TAGS.
     */
    public static final String APP_CIRCLE_CREATE = "app/circle/create";
    /** 圈子的订单（圈主、管理员）、申请圈主 */
    public static final String APP_CIRCLE_ORDERS = "app/circle/orders";
    /**
     * Submits an application to become a circle owner.
     */
    public static final String APP_CIRCLE_APPLY_MASTER = "app/circle/applyMaster";
}
