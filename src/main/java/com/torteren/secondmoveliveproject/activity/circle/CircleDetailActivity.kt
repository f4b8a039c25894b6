/*
 * Shows one circle's detail screen: header info, a cover banner, label tabs and a paged list whose
 * content depends on the selected label, plus unlock and payment flows. Circle data comes from the
 * intent or CircleViewModel, is kept in circle and rendered by setCircleInfo, which on the first
 * non-empty label list calls reloadList. reloadList picks city talents, chat talents or dynamics
 * by the label's idX, and each of the three list observers attaches its own adapter to the shared
 * RecyclerView. Three payment entries set payType and isAlipay before requesting an order; order
 * observers hand off to WeChat, an H5 page or an Alipay worker thread, and success comes back
 * through payHandler or a WxPayEvent. onCreate must bind observers and create adapters before
 * initData, because setCircleInfo and reloadList dereference them.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.bean.UserInfoBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.ChatTalentBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.bean.circle.CircleWXStatusBean
import com.torteren.secondmoveliveproject.bean.circle.CityTalentBean
import com.torteren.secondmoveliveproject.dialog.GiftDialog
import com.torteren.secondmoveliveproject.dialog.NoticeDialog
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog
import com.torteren.secondmoveliveproject.dialog.TipDialog
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.xttxqq.slpp.R
import adapters.CircleOnlineUserAdapter
import adapters.CircleDynamicAdapter
import adapters.CircleHeaderAdapter
import adapters.CityTalentAdapter
import adapters.TrendsLabelAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rb.CircleViewModel
import viewmodel.CircleSignInViewModel
import viewmodels.ChatViewModel
import viewmodels.CityTalentViewModel
import viewmodels.OtherViewModel
import ub.AlipayResult
import helpers.ChargeDialog
import helpers.CircleTypeManager
import ub.ImageLoader
import util.ToastUtil2
import ub.WxPayHelper
import com.alipay.sdk.app.PayTask
import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity
import databinding.ActivityCircleDetailBinding
import dialogs.CircleSignInDialog
import dialogs.OptionPickerDialog
import dialogs.WechatUnlockDialog
import java.util.ArrayList

/**
 * Opened with Intent extras: data carries a serializable CircleBean and circle_id a string id;
 * either or both may be present.
 */
@Route(path = "/circle/detail")
class CircleDetailActivity : BaseActivityNew() {

    /** “更多”里选的操作：置顶、精华（及取消）、删除 */
    class DynamicMoreActionListener(
        private val activity: CircleDetailActivity,
        private val bean: CircleDynamicBean
    ) : PayMethodDialog.OnPayMethodSelectedListener {
        /**
         * Each toggle sends the opposite of the current flag: a bean with isTop 2 sends 1, any
         * other value sends 2, and isEssence works the same way. So set and cancel labels share
         * one branch, because the flag already decides the direction. The server reply arrives on
         * dynamicActionLiveData, which reloads page 1.
         */
        override fun onSelected(item: String) {
            val id = bean.id.toString()
            val userId = UserInfoHelper.getUserInfo(activity).data.id.toString()
            when (item) {
                "置顶", "取消置顶" -> activity.viewModel.setTop(id, userId, if (bean.isTop == 2) 1 else 2)
                "精华", "取消精华" -> activity.viewModel.setEssence(id, userId, if (bean.isEssence == 2) 1 else 2)
                "删除" -> activity.viewModel.delete(id, userId)
            }
        }
    }

    /** 支付宝支付（在子线程），结果交给 payHandler */
    class PayResultRunnable(private val activity: CircleDetailActivity, private val bean: WrapperBean<Any>) : Runnable {
        /**
         * payV2 blocks until the Alipay flow ends, so this runs on the thread the order observers
         * start. The result map is posted with what 10001, the code payHandler's when matches.
         */
        override fun run() {
            val result = PayTask(activity).payV2(bean.data.toString(), true)
            activity.payHandler.sendMessage(Message.obtain(activity.payHandler, 10001, result))
        }
    }

    /** 余额不足时去充值 */
    inner class ChargeGuideAction : ChargeDialog.OnConfirmListener {
        /**
         * Inner so it can start RechargeActivity from the enclosing activity; used only by the
         * sendGift status 1002 branch.
         */
        override fun onConfirm() {
            startActivity(Intent(this@CircleDetailActivity, RechargeActivity::class.java))
        }
    }
    private lateinit var binding: ActivityCircleDetailBinding

    /**
     * Which payment flow is in progress: showPayMethodForCircle sets 1, showDynamicPayMethodDialog
     * 2, showCityPayMethodDialog 3. Both success paths read it: 1 and 3 reload the circle detail,
     * anything else runs refreshAfterPay.
     */
    private var payType = 0
    /**
     * Current circle, set from the intent, a CircleInfoChangeEvent or a successful detail
     * response. Many handlers dereference it with !!, so they assume one of these has already run.
     */
    private var circle: CircleBean? = null
    /**
     * Label tabs adapter; its list and selectedPosition decide which list reloadList requests and
     * whether checkTrendsMask hides it.
     */
    private var adapter: TrendsLabelAdapter? = null
    /**
     * Dynamic being unlocked; refreshAfterPay compares it with the row at dynamicIndex before
     * marking it bought.
     */
    private var pendingDynamic: CircleDynamicBean? = null
    private var onlineAdapter: CircleOnlineUserAdapter? = null
    private var dynamicAdapter: CircleDynamicAdapter? = null
    /**
     * Attached and filled with CityTalentBean rows by the city talent observer; setCircleInfo also
     * hands it the circle.
     */
    private var headerAdapter: CircleHeaderAdapter? = null
    /**
     * Attached and filled with ChatTalentBean rows by the chat talent observer.
     */
    private var cityTalentAdapter: CityTalentAdapter? = null

    private lateinit var viewModel: CircleViewModel
    private lateinit var cityTalentViewModel: CityTalentViewModel
    private lateinit var otherViewModel: OtherViewModel
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var signInViewModel: CircleSignInViewModel

    private var userInfo: UserInfoBean.DataBean? = null
    private var selectedGift: IMGifsListDataBean.DataBean.GiftListBean? = null

    private var payHelper: WxPayHelper? = null
    private var signInDialog: CircleSignInDialog? = null

    /**
     * Stays true until setCircleInfo first sees a non-empty label list. That moment triggers the
     * first reloadList, and until then onResume skips reloading the detail.
     */
    private var firstLoad = true
    /**
     * One page counter for whichever list is selected: refresh and label clicks reset it to 1,
     * load more increments it, and each observer uses page == 1 to choose replace over append.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Only read in this class, so every setCircleInfo requests the same page and the online list
     * is replaced each time.
     */
    private var onlinePage = 1
    private var onlinePageSize = 10
    /**
     * Row of the last like or unlike tap; the like observers apply the response to this index.
     */
    private var dynamicPosition = -1
    /**
     * Set by each pay-method choice from the chosen label; the order observers read it to pick
     * Alipay or WeChat handling.
     */
    private var isAlipay = true
    private var dynamicIndex = -1
    /**
     * Rebuilt by setCircleInfo and read by position in setupBanner's image loader.
     */
    private val bannerImages = ArrayList<String>()

    // 接收支付宝支付结果
    @SuppressLint("HandlerLeak")
    val payHandler: Handler = object : Handler() {
        // The handler is built along with the activity on the main thread, so results posted from
        // the Alipay worker thread are handled there. The map sent by PayResultRunnable is wrapped
        // in AlipayResult; a resultStatus of 9000 counts as success, and any other status logs the
        // result and shows a payment failure toast.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = AlipayResult(msg.obj as Map<String, String>)
                    // On success payType picks the refresh: 1 or 3 reloads the whole circle
                    // detail, and any other value marks the pending dynamic bought.
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        if (payType == 1 || payType == 3) {
                            circle?.let { ci ->
                                viewModel.loadCircleDetail(
                                    UserInfoHelper.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                                    ci.id.toString()
                                )
                            }
                        } else {
                            refreshAfterPay()
                        }
                    } else {
                        Log.e("===支付失败===", "==${result}")
                        ToastUtil2.show("支付失败")
                    }
                }
            }
        }
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // 只要 Activity、fragment 不是 EventBus 的观察者，都不会接收事件
        finish()
    }

    /**
     * Replaces the circle with the posted bean and re-renders, which also re-requests sign-in info
     * and online users when those are enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // 只要 Activity、fragment 不是 EventBus 的观察者，都不会接收事件
        circle = event.bean
        setCircleInfo()
    }

    /**
     * Tries the posted position first. If that row holds a different dynamic, it scans for the
     * first row with the same id and replaces only that one. A bean whose id is not in the list
     * leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleDynamicChangeEvent) {
        // 只要 Activity、fragment 不是 EventBus 的观察者，都不会接收事件
        if (dynamicAdapter!!.list[event.position].id == event.bean.id) {
            dynamicAdapter!!.list[event.position] = event.bean
            dynamicAdapter?.notifyItemChanged(event.position)
        } else {
            for (i in 0 until dynamicAdapter!!.list.size) {
                if (dynamicAdapter!!.list[i].id == event.bean.id) {
                    dynamicAdapter!!.list[i] = event.bean
                    dynamicAdapter?.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Runs whenever otherViewModel delivers user info, which this class requests after a gift is
     * sent successfully. When both nanid and nvid are empty it asks loadGift for a gift, whose
     * response opens the gift dialog. Otherwise it shows wechatNum in a dialog with a copy button.
     */
    private fun guardCheck() {
        // Nothing to check until user info has loaded.
        if (userInfo == null) return

        if (TextUtils.isEmpty(userInfo!!.nanid) && TextUtils.isEmpty(userInfo!!.nvid)) {
            chatViewModel.loadGift(circle!!.userId.toString(), UserInfoHelper.getUserInfo(this).getData().getId())
        } else {
            // 显示联系方式弹窗
            val dialog = TipDialog(this)
            dialog.binding.tvContent.text =
                String.format("联系方式：%s", userInfo!!.wechatNum)
            dialog.binding.tvLeft.text = "复制"
            dialog.binding.tvRight.text = "确定"
            dialog.dialog.show()
            dialog.binding.tvLeft.setOnClickListener {
                // The copy button puts wechatNum on the clipboard, confirms with a toast and
                // closes the dialog.
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.text = userInfo!!.wechatNum
                ToastUtil2.show("已复制")
                dialog.dialog.dismiss()
            }
        }
    }

    // 检查帖子权限
    private fun checkTrendsMask() {
        // If selectedPosition is beyond the label list, a new TrendsLabelNewDTO is used instead,
        // so an empty label list never indexes out of bounds.
        val dto = if (adapter!!.list.size > adapter!!.selectedPosition)
            adapter!!.list[adapter!!.selectedPosition]
        else
            CircleBean.TrendsLabelNewDTO()
        // A masked label hides the list for any role other than 2. The tip follows cityChatType: 2
        // gives the guard message, 3 the paid message, and any other type keeps the previous tip
        // text.
        if (dto.isMask == 1) {
            if (circle!!.role != 2) {
                binding.refreshLayout.visibility = View.GONE
                binding.layoutMask.visibility = View.VISIBLE
                if (circle!!.cityChatType == 2) binding.tvMaskTip.text =
                    "圈主设置了守护，需要守护才能开启此功能" else if (circle!!.cityChatType == 3) binding.tvMaskTip.text =
                    "圈主设置了付费，需要付费才能开启此功能"
                // Returns before the unmask step, so a masked label stays masked even when its idX
                // is 3 or 4.
                return
            }
        }
        val id = dto.idX
        // Only labels 3 and 4 unmask here. Other labels rely on the dynamics observer, which shows
        // the list on every response for a label that is not masked.
        if (id == 3 || id == 4) {
            binding.refreshLayout.visibility = View.VISIBLE
            binding.layoutMask.visibility = View.GONE
        }
    }

    // 点击发布图标
    private fun showPublishMenu() {
        // The circle owner can always post. Others can post when trendsPayLimits or
        // trendsFreeLimits is 1, when role is 3 and either limit is 4, or when role is 4 and the
        // two limits are not both 2. City talent publishing needs displayCityChat 1 or 2 plus role
        // 2 or cityExpert 1. With no circle the list stays empty, and the picker still opens.
        val list = ArrayList<String>()
        circle?.let { ci ->
            if (ci.userId == UserInfoHelper.getUserInfo(this).data.id) {
                // 发帖
                list.add("发布帖子")
            } else {
                if (ci.trendsPayLimits == 1) {
                    // 发帖
                    list.add("发布帖子")
                } else if (ci.trendsFreeLimits == 1) {
                    // 发帖
                    list.add("发布帖子")
                } else {
                    if (ci.role == 3 && (ci.trendsFreeLimits == 4 || ci.trendsPayLimits == 4)) {
                        // 发帖
                        list.add("发布帖子")
                    } else if (ci.role == 4 && (ci.trendsFreeLimits != 2 || ci.trendsPayLimits != 2)) {
                        // 发帖
                        list.add("发布帖子")
                    }
                }
            }

            if ((ci.displayCityChat == 1 || ci.displayCityChat == 2) &&
                (ci.role == 2 || ci.cityExpert == 1)
            ) {
                // 发布城市达人
                list.add("发布城市达人")
            }
        }

        // Blank title. A tap launches the matching activity; any other label does nothing.
        val picker = OptionPickerDialog(this)
        picker.setTitle("")
        picker.setData(list)
        picker.setDimAmount()
        picker.setOnSelectListener(object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(bean: String) {
                // For city talents, a user whose isSendCityGuideByGroup is 1 opens the existing
                // guide cityGuideIdByGroup. Otherwise the release form opens for this circle with
                // release_type 2.
                when (bean) {
                    "发布帖子" -> startActivity(
                        Intent(
                            this@CircleDetailActivity,
                            CircleReleaseDynamicActivity::class.java
                        )
                            .putExtra("data", circle)
                    )

                    "发布城市达人" -> {
                        //城市达人
                        if (getUserInfo().isSendCityGuideByGroup == 1) {
                            startActivity(
                                Intent(
                                    this@CircleDetailActivity,
                                    TravelDetailActivity::class.java
                                )
                                    .putExtra("travel_id", getUserInfo().cityGuideIdByGroup)
                            );
                        } else {
                            startActivity(
                                Intent(
                                    this@CircleDetailActivity,
                                    CircleReleaseTravelActivity::class.java
                                )
                                    .putExtra("data_circle_id", circle!!.id)
                                    .putExtra("release_type", 2)
                            );
                        }
                    }

                    else -> {}
                }
            }
        })
        picker.dialog.show()
    }

    // 加载城市达人数据
    private fun loadCityTalent() {
        // Both talent loaders send the same userId, groupId, page and pageSize map. Only the
        // ViewModel call differs, so the reply lands on cityTalentLiveData or chatTalentLiveData.
        val data = HashMap<String, Any>()
        data["userId"] = UserInfoHelper.getUserInfo(this).data.id
        data["groupId"] = circle!!.id
        data["page"] = page
        data["pageSize"] = pageSize
        cityTalentViewModel.loadCityTalents(data)
    }

    private fun loadChatTalent() {
        val data = HashMap<String, Any>()
        data["userId"] = UserInfoHelper.getUserInfo(this).data.id
        data["groupId"] = circle!!.id
        data["page"] = page
        data["pageSize"] = pageSize
        cityTalentViewModel.loadChatTalents(data)
    }

    // 刷新列表
    private fun reloadList() {
        // Reads the selected label with the same bounds guard as checkTrendsMask and applies the
        // mask before any request. idX 3 loads city talents, 4 loads chat talents, and anything
        // else loads dynamics.
        val dto = if (adapter!!.list.size > adapter!!.selectedPosition)
            adapter!!.list[adapter!!.selectedPosition]
        else
            CircleBean.TrendsLabelNewDTO()

        checkTrendsMask()

        when (dto.idX) {
            3 -> loadCityTalent()
            4 -> loadChatTalent()
            else -> {
                // 加载动态列表
                val data = HashMap<String, Any>()
                data["userId"] = UserInfoHelper.getUserInfo(this).data.id
                data["groupId"] = circle!!.id

                if (adapter!!.list
                        .size > adapter!!.selectedPosition
                ) {
                    // trendstype is 1 for label ids 1 and 6 and the label id otherwise; for
                    // example idX 5 sends 5 and idX 6 sends 1. With no selected label, only an
                    // empty trendsLabel is sent and trendstype is left out.
                    data["trendsLabel"] = adapter!!.list[adapter!!.selectedPosition].contentX
                    data["trendstype"] =
                        if (adapter!!.list[adapter!!.selectedPosition].idX == 1 || adapter!!.list[adapter!!.selectedPosition].idX == 6
                        ) 1 else adapter!!.list[adapter!!.selectedPosition].idX
                } else {
                    data["trendsLabel"] = ""
                }

                // Taken from the shared counter, so a refresh sends 1 and each load more sends the
                // next page.
                data["page"] = page
                data["pageSize"] = pageSize
                viewModel.loadDynamics(data)
            }
        }
    }

    // 显示送礼物弹窗
    private fun showGiftDialog() {
        // selectedGift must already be set; giftLiveData sets it just before calling here. Send
        // passes the circle owner's userId, the current user's id and the gift id, and the reply
        // on sendGiftLiveData either reloads the owner's info or offers a recharge.
        val dialog = GiftDialog(this, selectedGift!!)
        dialog.dialog.show()

        dialog.binding.tvSend.setOnClickListener {
            chatViewModel.sendGift(
                circle!!.userId.toString(), UserInfoHelper.getUserInfo(this).getData()
                    .getId(), selectedGift!!.id
            )
            dialog.dialog.dismiss()
        }
    }

    private fun bindClicks() {
        // Setting a listener makes the mask clickable, so it consumes taps instead of passing them
        // to the views behind it.
        binding.layoutMask.setOnClickListener {

        }

        binding.ivBack.setOnClickListener { finish() }
        binding.btnSetting.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleDetailActivity,
                    CircleManageActivity::class.java
                )
                    .putExtra("data", circle)
            )
        }
        binding.btnLookAtMe.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleDetailActivity,
                    LookAtMeActivity::class.java
                )
                    .putExtra("data", circle)
            )
        }
        binding.btnPublish.setOnClickListener { showPublishMenu() }
        // Pull to refresh restarts at page 1. Load more advances page before reloading, and the
        // observers append whenever page is above 1.
        binding.refreshLayout.setOnRefreshListener {
            page = 1
            reloadList()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            page++
            reloadList()
        }
        // Three adapters share one RecyclerView. The dynamics adapter is attached here, and each
        // list observer reattaches its own adapter when its response arrives.
        headerAdapter = CircleHeaderAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        cityTalentAdapter = CityTalentAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        dynamicAdapter = CircleDynamicAdapter(this)
        binding.recyclerView.adapter = dynamicAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        dynamicAdapter?.setOnDynamicActionListener(object : CircleDynamicAdapter.OnDynamicActionListener {
            // Remembers the dynamic and its row so refreshAfterPay can mark it bought after
            // payment.
            override fun onUnlockClick(position: Int, bean: CircleDynamicBean) {
                pendingDynamic = bean
                dynamicIndex = position
                showDynamicPayMethodDialog(bean.id)
            }

            // Stores the tapped row for the like observers. liked true sends like and false sends
            // unlike, both with type 1.
            override fun onLikeClick(position: Int, liked: Boolean) {
                dynamicPosition = position
                if (liked) {
                    viewModel.like(
                        dynamicAdapter!!.list[position].id.toString(),
                        UserInfoHelper.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                        1
                    )
                } else {
                    viewModel.unlike(
                        dynamicAdapter!!.list[position].id.toString(),
                        UserInfoHelper.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                        1
                    )
                }
            }

            // Builds a PayMethodDialog titled More. Only role 2 gets the pin and essence toggles,
            // each labelled from the current flag, where 2 shows the cancel label. Every role gets
            // delete. DynamicMoreActionListener handles the chosen label.
            override fun onMoreClick(position: Int, bean: CircleDynamicBean) {

                val dialog = PayMethodDialog(this@CircleDetailActivity)
                dialog.binding.tvTitle.text = "更多"
                val list = ArrayList<String>()
                if (circle != null && circle!!.role == 2) {
                    if (bean.isTop == 2) list.add("取消置顶") else list.add("置顶")
                    if (bean.isEssence == 2) list.add("取消精华") else list.add("精华")
                }
                list.add("删除")
                dialog.setItems(list)
                dialog.setOnPayMethodSelectedListener(
                    DynamicMoreActionListener(this@CircleDetailActivity, bean)
                )
            }

        })

        binding.btnWechat.setOnClickListener {
            // 查看微信
            onWechatClick()
        }
        binding.btnGuardList.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleDetailActivity,
                    CircleGuardListActivity::class.java
                )
                    .putExtra("data", circle)
            )
        }

        binding.btnUnlock.setOnClickListener {
            // cityChatType 2 opens the guard purchase screen, 3 starts the city chat payment
            // choice, and any other type does nothing.
            if (circle!!.cityChatType == 2) {
                // 去守护
                startActivity(
                    Intent(
                        this@CircleDetailActivity,
                        CircleGuardVipBuyActivity::class.java
                    )
                        .putExtra("data", circle)
                )
            } else if (circle!!.cityChatType == 3) {
                // 付费
                showCityPayMethodDialog()
            }
        }
    }

    // 查看微信
    private fun onWechatClick() {
        // The circle owner sees the contact right away. Anyone else triggers checkWechatStatus,
        // and wechatStatusLiveData then shows the contact or offers a paid unlock.
        circle?.let { ci ->
            if (ci.userId == UserInfoHelper.getUserInfo(this).data.id) {
                // 圈主直接显示联系方式
                val dialog = TipDialog(this)
                dialog.binding.tvContent.text = String.format("联系方式：%s", ci.wechatNum)
                dialog.binding.tvLeft.text = "复制"
                dialog.binding.tvRight.text = "确定"
                dialog.dialog.show()
                dialog.binding.tvLeft.setOnClickListener {
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = ci.wechatNum
                    ToastUtil2.show("已复制")
                    dialog.dialog.dismiss()
                }
            } else {
                viewModel.checkWechatStatus(getUserInfo().id.toString(), ci.id.toString())
            }
        }
    }

    /**
     * Only an event with isResult true does anything, because the else belongs to the inner
     * payType check. payType 1 or 3 then reloads the circle detail, and other values run
     * refreshAfterPay, matching the Alipay success path in payHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        if (event.isResult)  if (payType == 1 || payType == 3) {
            circle?.let {
                viewModel.loadCircleDetail(
                    UserInfoHelper.getUserInfo(this).data.id.toString(),
                    it.id.toString()
                )
            }
        } else {
            refreshAfterPay()
        }
    }

    // 绑定ViewModel
    private fun bindViewModels() {
        // ViewModels are built with their constructors, and every observer below is tied to this
        // activity's lifecycle. payHelper is created here because the WeChat order observers call
        // it.
        payHelper = WxPayHelper(this)
        chatViewModel = ChatViewModel()
        cityTalentViewModel = CityTalentViewModel()
        signInViewModel = CircleSignInViewModel()

        viewModel = CircleViewModel()
        otherViewModel = OtherViewModel()

        viewModel.circleDetailLiveData
            .observe(this, Observer { bean: WrapperBean<CircleBean> ->
                if (bean.code == 0) {
                    // A successful detail replaces circle and re-renders. The notice dialog opens
                    // only when isUpNotice is 1 and the title or the content has text.
                    circle = bean.data
                    setCircleInfo()
                    if (bean.data.isUpNotice == 1) {
                        // 标题和内容都为空时不弹公告
                        if (!(bean.data.noticeTitle.isNullOrBlank() && bean.data.noticeContent.isNullOrBlank())) {
                            showNoticeDialog()
                        }
                    }
                } else {
                    ToastUtil2.show(bean.msg)
                }
            })

        // City talent rows go into headerAdapter, which is attached before the data is set. Load
        // more stays on only after a full page: with pageSize 10, ten rows keep it enabled and
        // seven turn it off. An error turns it off and shows the message.
        cityTalentViewModel.cityTalentLiveData.observe(this,
            Observer { bean: WrapperBean<ArrayList<CityTalentBean>> ->
                hideLoading()
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                binding.recyclerView.adapter = headerAdapter
                if (bean.code == 0) {
                    if (page == 1) {
                        headerAdapter!!.setList(bean.data)
                    } else {
                        headerAdapter!!.list.addAll(bean.data)
                    }
                    headerAdapter!!.notifyDataSetChanged()

                    binding.refreshLayout.setEnableLoadMore(bean.data.size == pageSize)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                    ToastUtil2.show(bean.msg)
                }
            })

        // Attaches dynamicAdapter and uses the same rules as the talent lists: replace on page 1,
        // otherwise append, and load more only after a full page.
        viewModel.dynamicsLiveData
            .observe(this, Observer { bean: WrapperBean<ArrayList<CircleDynamicBean>> ->
                hideLoading()
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                binding.recyclerView.adapter = dynamicAdapter
                // A dynamics response shows the list and hides the mask, unless the selected label
                // is masked for this viewer (checkTrendsMask's rule).
                if (adapter!!.list.getOrNull(adapter!!.selectedPosition)?.isMask != 1 || circle!!.role == 2) {
                    binding.refreshLayout.visibility = View.VISIBLE
                    binding.layoutMask.visibility = View.GONE
                }
                if (bean.code == 0) {
                    if (page == 1) {
                        // 显示动态列表
                        dynamicAdapter!!.setList(bean.data)
                    } else {
                        dynamicAdapter!!.list.addAll(bean.data)
                    }
                    dynamicAdapter!!.notifyDataSetChanged()

                    binding.refreshLayout.setEnableLoadMore(bean.data.size == pageSize)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                    ToastUtil2.show(bean.msg)
                }
            })

        cityTalentViewModel.chatTalentLiveData
            .observe(this, Observer { bean: WrapperBean<ArrayList<ChatTalentBean>> ->
                hideLoading()
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                binding.recyclerView.adapter = cityTalentAdapter
                if (bean.code == 0) {
                    if (page == 1) {
                        cityTalentAdapter!!.setList(bean.data)
                    } else {
                        cityTalentAdapter!!.list.addAll(bean.data)
                    }
                    cityTalentAdapter!!.notifyDataSetChanged()

                    binding.refreshLayout.setEnableLoadMore(bean.data.size == pageSize)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                    ToastUtil2.show(bean.msg)
                }
            })

        // On success, action becomes the integer parsed from data and laudCount at the stored row
        // rises by one. parseInt throws if data is not an integer string.
        viewModel.likeLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                dynamicAdapter!!.list[dynamicPosition].action =
                    Integer.parseInt(bean.data.toString())
                dynamicAdapter!!.list[dynamicPosition].laudCount++
                dynamicAdapter!!.notifyItemChanged(dynamicPosition)
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // On success, action at the stored row is reset to 0 and laudCount drops by one.
        viewModel.unlikeLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                dynamicAdapter!!.list[dynamicPosition].action = 0
                dynamicAdapter!!.list[dynamicPosition].laudCount--
                dynamicAdapter!!.notifyItemChanged(dynamicPosition)
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // Pin, essence and delete results reload page 1 of the current label, so the list is
        // fetched again from the first page.
        viewModel.dynamicActionLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                page = 1
                reloadList()
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // Other dynamic updates also reload page 1 on success.
        viewModel.dynamicUpdateLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                page = 1
                reloadList()
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // isBuyWechat 1 shows the contact with a copy button. Otherwise the unlock dialog quotes
        // wechatNumMoney, and its confirm opens the payment choice that sets payType 1.
        viewModel.wechatStatusLiveData.observe(this, Observer { bean: WrapperBean<CircleWXStatusBean> ->
            if (bean.code == 0) {
                if (bean.data.isBuyWechat == 1) {
                    val dialog = TipDialog(this)
                    dialog.binding.tvContent.text = String.format("联系方式：%s", circle!!.wechatNum)
                    dialog.binding.tvLeft.text = "复制"
                    dialog.binding.tvRight.text = "确定"
                    dialog.dialog.show()
                    dialog.binding.tvLeft.setOnClickListener {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cm.text = circle!!.wechatNum
                        ToastUtil2.show("已复制")
                        dialog.dialog.dismiss()
                    }
                } else {
                    val dialog = WechatUnlockDialog(this)
                    dialog.binding.tvContent.text =
                        "查看微信需要" + circle!!.wechatNumMoney + "元，立刻解锁"
                    dialog.dialog!!.show()
                    dialog.binding.tvConfirm.setOnClickListener {
                        showPayMethodForCircle()
                        dialog.dialog.dismiss()
                    }
                }
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // The order data is untyped, so Gson writes it back to JSON and parses the needed bean.
        // WeChat with wxPayState 2 opens the returned mwebUrl through ACTION_VIEW. Other WeChat
        // states pass the order fields as strings to WxPayHelper. Alipay starts a thread running
        // PayResultRunnable. Any parsing or launch exception is only printed.
        viewModel.wechatPayOrderLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                try {
                    val gson = Gson()
                    if (!isAlipay) {

                        if (getUserInfo().wxPayState == 2) {
                            val h5: H5WXPayBean =
                                gson.fromJson(gson.toJson(bean.data), H5WXPayBean::class.java)
                            val action = Intent(Intent.ACTION_VIEW, Uri.parse(h5.mwebUrl))
                            startActivity(action)
                        } else {
                            val wx: WXPayBean.DataBean = gson.fromJson(
                                gson.toJson(bean.data), WXPayBean.DataBean::class.java
                            )
                            payHelper?.pay(
                                this,
                                "" + wx.partnerid,
                                "" + wx.prepayid,
                                "" + wx.packageX,
                                "" + wx.noncestr,
                                "" + wx.timestamp,
                                "" + wx.sign
                            )
                        }
                    } else {
                        Thread(
                            PayResultRunnable(
                                this,
                                bean
                            )
                        ).start()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // Same handling for a dynamic unlock order. The success paths tell the flows apart by
        // payType, not by which observer ran.
        viewModel.dynamicPayOrderLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                try {
                    val gson = Gson()
                    if (!isAlipay) {

                        if (getUserInfo().wxPayState == 2) {
                            val h5: H5WXPayBean =
                                gson.fromJson(gson.toJson(bean.data), H5WXPayBean::class.java)
                            val action = Intent(Intent.ACTION_VIEW, Uri.parse(h5.mwebUrl))
                            startActivity(action)
                        } else {
                            val wx: WXPayBean.DataBean = gson.fromJson(
                                gson.toJson(bean.data), WXPayBean.DataBean::class.java
                            )
                            payHelper?.pay(
                                this,
                                "" + wx.partnerid,
                                "" + wx.prepayid,
                                "" + wx.packageX,
                                "" + wx.noncestr,
                                "" + wx.timestamp,
                                "" + wx.sign
                            )
                        }
                    } else {
                        Thread(
                            PayResultRunnable(
                                this,
                                bean
                            )
                        ).start()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil2.show(bean.msg)
            }
        })

        // Status 0 stores the loaded user info and runs guardCheck again.
        otherViewModel.userInfoLiveData.observe(this, Observer { bean: BaseObjectBean<UserInfoBean.DataBean> ->
            if (bean.getStatus() == 0) {
                userInfo = bean.getData()
                guardCheck()
            }
        })

        // The gift dialog opens only when status is 0 and data is present; the gift is kept in
        // selectedGift for the send button.
        chatViewModel.giftLiveData
            .observe(this, Observer { bean: BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean> ->
                if (bean.getStatus() == 0 && bean.getData() != null) {
                    selectedGift = bean.getData()
                    showGiftDialog()
                }
            })

        // Status 0 reloads the circle owner's info, which leads back into guardCheck. Status 1002
        // opens a ChargeDialog whose confirm goes to recharge. Any other status shows its message
        // when it is not empty.
        chatViewModel.sendGiftLiveData.observe(this, Observer({ bean: BaseObjectBean<Any> ->
            if (bean.getStatus() == 0) {
                otherViewModel.loadUserInfo(circle!!.userId.toString())
            } else if (bean.getStatus() == 1002) {
                val dialog = ChargeDialog(this)
                dialog.setOnConfirmListener(ChargeGuideAction())
                dialog.dialog.show()
            } else {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil2.show(bean.getMsg())
                }
            }
        }))

        // The sign-in dialog is created at most once per activity: after the first response with
        // isSign 1, signInDialog is non-null and later responses do not open it again.
        signInViewModel.signInInfoLiveData
            .observe(this, Observer { bean: WrapperBean<CircleSignInInfoBean> ->
                if (bean.code == 0) {
                    // 显示签到
                    if (bean.data.isSign == 1) {
                        if (signInDialog == null) {
                            signInDialog = CircleSignInDialog(this, bean.data)
                            signInDialog?.dialog!!.show()
                        }
                    }
                }
            })

        // Replaces the online list when onlinePage is 1 and appends otherwise; the adapter may be
        // null, in which case the replace is skipped.
        signInViewModel.onlineUsersLiveData.observe(this, Observer { bean: WrapperBean<ArrayList<CircleOnlineUserBean>> ->
            if (bean.code == 0) {
                if (onlinePage == 1) {
                    onlineAdapter?.setList(bean.data)
                } else {
                    onlineAdapter?.list!!.addAll(bean.data)
                }
                onlineAdapter?.notifyDataSetChanged()
            }
        })

        // City chat orders use the same WeChat, H5 or Alipay split. Success comes back with
        // payType 3 and reloads the circle detail.
        cityTalentViewModel.cityChatPayOrderLiveData.observe(this, Observer { bean: WrapperBean<Any> ->
            if (bean.code == 0) {
                try {
                    val gson = Gson()
                    if (!isAlipay) {

                        if (getUserInfo().wxPayState == 2) {
                            val h5: H5WXPayBean =
                                gson.fromJson(gson.toJson(bean.data), H5WXPayBean::class.java)
                            val action = Intent(Intent.ACTION_VIEW, Uri.parse(h5.mwebUrl))
                            startActivity(action)
                        } else {
                            val wx: WXPayBean.DataBean = gson.fromJson(
                                gson.toJson(bean.data), WXPayBean.DataBean::class.java
                            )
                            payHelper?.pay(
                                this,
                                "" + wx.partnerid,
                                "" + wx.prepayid,
                                "" + wx.packageX,
                                "" + wx.noncestr,
                                "" + wx.timestamp,
                                "" + wx.sign
                            )
                        }
                    } else {
                        Thread(
                            PayResultRunnable(
                                this,
                                bean
                            )
                        ).start()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil2.show(bean.msg)
            }
        })
    }

    // 设置数据
    @SuppressLint("SetTextI18n")
    private fun setCircleInfo() {
        // Called from initData, the detail observer and CircleInfoChangeEvent. Each call refreshes
        // the header views, labels, buttons, sign-in, online users and banner from the current
        // circle, and does nothing when circle is null.
        val ci = circle ?: return

        headerAdapter?.setCircle(ci)

        ImageLoader.load(ci.groupHeads, binding.ivCover)
        binding.tvName.text = ci.minGroupName
        binding.tvShortId.text = "ID: " + ci.shortId
        binding.tvTrendsNum.text = ci.trendsNum.toString() + "条帖子"
        binding.tvCreateDay.text = "圈子创建" + ci.createDay + "天"

        // Labels are replaced only when the circle brings a non-empty list, so a circle without
        // labels keeps the previous tabs. The first non-empty list triggers reloadList; later
        // calls only recheck the mask.
        if (ci.trendsLabelNew != null && ci.trendsLabelNew.isNotEmpty()) {
            adapter?.list?.clear()
            adapter?.list?.addAll(ci.trendsLabelNew)
            adapter?.notifyDataSetChanged()

            if (firstLoad) {
                firstLoad = false
                reloadList()
            }

            checkTrendsMask()
        }

        // For the owner, btnUpdate is shown only while groupState is 0. Non-owners have
        // btnLookAtMe hidden. Each branch leaves the other button as the layout or an earlier call
        // set it.
        if (ci.userId == UserInfoHelper.getUserInfo(this).data.id) {
            binding.btnUpdate.visibility = if (ci.groupState == 0) View.VISIBLE else View.GONE
        } else {
            binding.btnLookAtMe.visibility = View.GONE
        }

        binding.btnWechat.visibility = if (ci.isLookWechat == 1) View.VISIBLE else View.GONE

        dynamicAdapter?.setShareEnabled(circle!!.isShare == 1)

        binding.btnGuardList.visibility = if (ci.guardState == 1) View.VISIBLE else View.GONE


        // Sign-in info is requested only when isSignLook is 1; whether the dialog opens then
        // depends on isSign.
        if (ci.isSignLook == 1) {
            // 获取签到信息
            val data = HashMap<String, Any>()
            data["userId"] = getUserInfo().id
            data["groupId"] = ci.id
            signInViewModel.loadSignInInfo(data)
        }

        // Online users are fetched as one page of up to 100, and the row is hidden when
        // isOnlineLook is not 1.
        if (ci.isOnlineLook == 1) {
            // 在线用户
            val data = HashMap<String, Any>()
            data["page"] = onlinePage
            data["pageSize"] = 100
            data["groupId"] = ci.id
            signInViewModel.loadOnlineUsers(data)

            binding.rvOnlineUsers.visibility = View.VISIBLE
        } else {
            binding.rvOnlineUsers.visibility = View.GONE
        }

        // 配置轮播图
        bannerImages.clear()
        // groupBackground is a comma-separated list and blank pieces are dropped, so a,,b gives
        // two images. Without it, groupCoverImage is used, or groupHeads when the cover is blank.
        if (ci.groupBackground != null && ci.groupBackground.isNotEmpty()) {
            val backgrounds = ci.groupBackground.split(",")
            println("devlog----<> $backgrounds")
            bannerImages.addAll(backgrounds.filter { it.isNotBlank() })
            for (s in bannerImages) {
                println("devlog----<> $s");

            }
        } else {
            if (ci.groupCoverImage == null || ci.groupCoverImage.isBlank()) {
                bannerImages.add(ci.groupHeads)
            } else {
                bannerImages.add(ci.groupCoverImage)
            }
        }
        // setupBanner runs only when there is at least one image.
        if (bannerImages.isNotEmpty()) {
            setupBanner()
        }
    }

    // 支付成功后刷新
    private fun refreshAfterPay() {
        // Marks the pending dynamic bought only if its remembered row still holds the same id. The
        // list is redrawn whenever that row index exists, and nothing happens without a pending
        // dynamic.
        val dynamicList = dynamicAdapter
        if (dynamicList != null && pendingDynamic != null) {
            if (dynamicList.list.size > dynamicIndex) {
                if (dynamicList.list[dynamicIndex].id == pendingDynamic!!.id) {
                    dynamicList.list[dynamicIndex].isBuy = 1
                }
                dynamicAdapter!!.notifyDataSetChanged()
            }
        }
    }

    // 显示通知弹窗
    private fun showNoticeDialog() {
        // Confirming calls readNotice for this circle and user, then dismisses the dialog.
        val dialog = NoticeDialog(this)
        dialog.setContent(circle!!.noticeTitle, circle!!.noticeContent)
        dialog.dialog.show()
        dialog.binding.tvConfirm.setOnClickListener {
            viewModel.readNotice(
                circle!!.id.toString(),
                getUserInfo().id.toString()
            )
            dialog.dialog.dismiss()
        }
    }

    // 显示城市达人支付方式弹窗
    private fun showCityPayMethodDialog() {
        // payType is set before the order request so the success path knows to reload the circle
        // detail. The chosen label sets both isAlipay and the channel sent: 支付宝 (Alipay) sends 1,
        // any other label sends 2.
        payType = 3
        val payMethodDialog = PayMethodDialog(this)
        payMethodDialog.setItems(CircleTypeManager.getPayTypes())
        payMethodDialog.binding.tvTitle.text = "支付方式"
        payMethodDialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onSelected(bean: String) {
                isAlipay = bean == "支付宝"
                cityTalentViewModel.payForCityChat(
                    circle!!.id.toString(),
                    getUserInfo().id.toString(), if (bean == "支付宝") 1 else 2
                )
            }

        })
    }

    // 显示动态支付方式弹窗
    private fun showDynamicPayMethodDialog(id: Int) {
        // payType 2 sends a later success to refreshAfterPay, which uses the pendingDynamic and
        // dynamicIndex set by onUnlockClick.
        payType = 2
        val payMethodDialog = PayMethodDialog(this)
        payMethodDialog.setItems(CircleTypeManager.getPayTypes())
        payMethodDialog.binding.tvTitle.text = "支付方式"
        payMethodDialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onSelected(bean: String) {
                isAlipay = bean == "支付宝"
                viewModel.payForDynamic(
                    id.toString(), UserInfoHelper.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                    if (bean == "支付宝") 1 else 2
                )
            }

        })
    }

    // 显示查看微信的支付方式弹窗
    private fun showPayMethodForCircle() {
        // payType 1 makes a successful WeChat-view payment reload the circle detail.
        payType = 1
        val payMethodDialog = PayMethodDialog(this)
        payMethodDialog.setItems(CircleTypeManager.getPayTypes())
        payMethodDialog.binding.tvTitle.text = "支付方式"
        payMethodDialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onSelected(bean: String) {
                isAlipay = bean == "支付宝"
                viewModel.payForWechat(
                    circle!!.id.toString(), getUserInfo().id.toString(), if (bean == "支付宝") 1 else 2
                )
            }

        })
    }

    // 配置轮播图
    private fun setupBanner() {
        // Autoplay runs every 5000 ms; onResume starts it and onStop stops it. The loader reads
        // bannerImages by position with CENTER_CROP and an error drawable, and gives Glide the
        // application context, so the request follows the application's lifecycle.
        binding.banner.setData(bannerImages, null)
        binding.banner.setAutoPalyTime(5000)
        binding.banner.loadImage { banner, model, view, position ->
            val imageView = view as ImageView
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val builder = Glide.with(BaseAppLication.getInstance())
                .load(bannerImages[position])
                .error(R.drawable.bannerr_eoor_iconeee)

            builder.into(imageView)
        }
    }

    /**
     * A CircleBean in the intent is rendered at once, and a circle_id string loads the detail and
     * records a visit. If only the bean is given and it has labels, setCircleInfo has already
     * cleared firstLoad, so the first onResume reloads the detail.
     */
    private fun initData() {

        val serializableExtra = intent.getSerializableExtra("data")
        if (serializableExtra != null) {
            circle = serializableExtra as CircleBean
            setCircleInfo()
        }

        val circleId = intent.getStringExtra("circle_id")
        if (circleId != null) {
            viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), circleId)

            viewModel.visitCircle(circleId)
        }
    }

    /**
     * Creates the label adapter that setCircleInfo and reloadList need. The 签到 (sign-in) label
     * opens the sign-in list instead of reloading; any other label resets page to 1 and reloads.
     */
    private fun initView() {

        //在线用户
        onlineAdapter = CircleOnlineUserAdapter(this)
        binding.rvOnlineUsers.adapter = onlineAdapter
        binding.rvOnlineUsers.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = TrendsLabelAdapter()
        binding.rvLabels.adapter = adapter
        binding.rvLabels.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter?.setOnLabelClickListener(object : TrendsLabelAdapter.OnLabelClickListener {
            override fun onLabelClick(position: Int, bean: CircleBean.TrendsLabelNewDTO) {
                if (bean.contentX == "签到") {
                    startActivity(
                        Intent(
                            this@CircleDetailActivity,
                            CircleSignInListActivity::class.java
                        )
                            .putExtra("data", circle)
                    )
                } else {
                    page = 1
                    reloadList()
                }
            }

        })

        binding.btnUpdate.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleDetailActivity,
                    CircleUpdateActivity::class.java
                )
                    .putExtra("data", circle)
            )
        }

    }

    /**
     * Registers with EventBus, then binds observers, clicks, views and data in that order.
     * initData must come last because setCircleInfo uses the adapters created in bindClicks and
     * initView.
     */
    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        EventBus.getDefault().register(this);

        bindViewModels()
        bindClicks()
        initView()
        initData()
    }

    /**
     * Unregisters the subscriber registered in onCreate, so no events reach the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restarts banner autoplay. Once the first labels have loaded, it reloads the circle detail
     * each time the screen resumes, which re-renders through setCircleInfo.
     */
    override fun onResume() {
        super.onResume()
        binding.banner.startAutoPlay()

        if (firstLoad) return
        circle?.let { viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), it.id.toString()) }
    }

    /**
     * Stops the autoplay that onResume started.
     */
    override fun onStop() {
        super.onStop()
        binding.banner.stopAutoPlay()
    }


}
