/*
 * Shows a circle to a user who has not joined it yet, lets them pick a payment method, and joins
 * or pays through Alipay, in-app WeChat or a browser-based WeChat page. onCreate sets up the view
 * model observers first, then the click handlers and the payment rows, and last the Intent data,
 * because initData already calls into the view model. Successful payments and joins reload the
 * circle detail. The detail observer then renders again through bindCircleInfo, which moves on to
 * CircleDetailActivity once isJoin is 2. A circle video, if present, plays in a draggable window
 * added through WindowManager, and the player follows the activity's resume, pause and destroy.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.torteren.secondmoveliveproject.view.RoundVideoTextureView
import com.xttxqq.slpp.R
import helpers.CircleTypeManager
import databinding.ActivityCircleJoinBinding
import media.MediaCacheHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rb.CircleViewModel
import ub.AlipayResult
import ub.ImageLoader
import ub.WxPayHelper
import util.ToastUtil2

@Route(path = "/circle/join")
class CircleJoinActivity : BaseActivityNew() {
    /**
     * Null until it is filled from the Intent extra or from a detail reload; while it is null, the
     * join button and every payment-success path do nothing.
     */
    private var circleBean: CircleBean? = null
    private lateinit var binding: ActivityCircleJoinBinding
    private lateinit var viewModel: CircleViewModel
    private var wxPayHelper: WxPayHelper? = null
    private var isPaidCircle: Boolean = false
    /**
     * Set just before the browser is opened for WeChat H5 payment, and cleared in onResume, so
     * that only the first return from that page triggers a detail reload.
     */
    private var waitingForPayReturn: Boolean = false

    // region 支付结果处理
    @SuppressLint("HandlerLeak")
    private val payResultHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> { // 支付宝支付结果
                    // The payV2 result is expected as a String map; any other object type throws
                    // here.
                    val payResult = AlipayResult(msg.obj as Map<String?, String?>)
                    // Only a resultStatus of exactly "9000" leads to the reload and list refresh;
                    // every other status is logged and shown as a failure toast.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        circleBean?.let {
                            viewModel.loadCircleDetail(
                                UserInfoHelper.getUserInfo(this@CircleJoinActivity).data.id.toString(),
                                it.id.toString()
                            )
                            EventBus.getDefault().post(CircleRefreshListEvent(it.id.toString())) // 发送刷新事件
                        }
                    } else {
                        Log.e("===支付失败===", "==$payResult")
                        ToastUtil2.show("支付失败")
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        // Only events with isResult true are acted on; other WeChat pay events are ignored without
        // a message.
        if (event.isResult) {
            // 支付成功时 刷新页面状态 和 刷新列表
            circleBean?.let {
                viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), it.id.toString())
                EventBus.getDefault().post(CircleRefreshListEvent(it.id.toString())) // 发送刷新事件
            }
        }
    }

    // 初始化ViewModel和其他组件
    private fun initViewModel() {
        wxPayHelper = WxPayHelper(this)
        viewModel = CircleViewModel()

        // Each successful detail response replaces circleBean and redraws the page. That is how
        // payments and joins take effect on screen after their reloads.
        viewModel.circleDetailLiveData.observe(this) {
            if (it.code == 0) {
                circleBean = it.data
                bindCircleInfo()
            } else {
                ToastUtil2.show(it.msg)
            }
        }

        viewModel.getPayInfo().observe(this) {
            if (it.code == 0) {
                // Gson conversion or cast failures are printed and their message is shown.
                try {
                    val gson = Gson()
                    when {
                        // The chosen channel depends on the current selector state and the user's
                        // wxPayState, not on which request produced the pay info.
                        binding.ivAliPaySelect.isSelected -> {
                            // 子线程调用支付宝支付，结果交给 payResultHandler
                            val payRunnable = Runnable {
                                // The order string is it.data rendered with toString. payV2
                                // returns only when the Alipay flow ends, which is why it runs on
                                // the separate thread started below.
                                val result = PayTask(this).payV2(it.data.toString(), true)
                                val message = Message()
                                message.what = 10001
                                message.obj = result
                                payResultHandler.sendMessage(message)
                            }
                            Thread(payRunnable).start()
                        }

                        // With wxPayState 2, WeChat payment goes through a web page opened in
                        // another app instead of the SDK. The result is picked up in onResume
                        // rather than through WxPayEvent.
                        getUserInfo().wxPayState == 2 -> {
                            waitingForPayReturn = true // 标记 等待支付返回
                            val h5WXPayBean =
                                gson.fromJson(Gson().toJson(it.data), H5WXPayBean::class.java)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(h5WXPayBean.mwebUrl))
                            startActivity(intent)
                        }

                        else -> {
                            val wxPayBean = gson.fromJson(
                                Gson().toJson(it.data),

                                WXPayBean.DataBean::class.java
                            )
                            // Each field is concatenated with an empty string so a String is
                            // always passed; a null field becomes the text "null".
                            wxPayHelper?.pay(
                                this,
                                "" + wxPayBean.partnerid,
                                "" + wxPayBean.prepayid,
                                "" + wxPayBean.packageX,
                                "" + wxPayBean.noncestr,
                                "" + wxPayBean.timestamp,
                                "" + wxPayBean.sign
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil2.show(e.message)
                }
            } else {
                ToastUtil2.show(it.msg)
            }
        }

        // A successful join does not change the page by itself; the reload that follows lets
        // bindCircleInfo see the new isJoin value.
        viewModel.getJoinResult().observe(this) {
            if (it.code == 0) {
                circleBean?.let { bean ->
                    viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), bean.id.toString())
                }
            } else {
                ToastUtil2.show(it.msg)
            }
        }
    }
    // endregion

    // region 视频播放相关
    private var player: ExoPlayer? = null
    private var videoView: RoundVideoTextureView? = null

    @OptIn(UnstableApi::class)
    private fun playBackgroundVideo(videoUrl: String) {
        // 创建 ExoPlayer 实例
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(MediaCacheHelper.getDataSourceFactory(this)))
            .build()

        // 绑定播放器到视频渲染区域
        videoView?.bindPlayer(player)

        // With repeat off, the video plays once and stops on its last frame; onResume calls play
        // again after that.
        player?.repeatMode = Player.REPEAT_MODE_OFF
        player?.playWhenReady = true
        player?.setMediaItem(MediaItem.fromUri(videoUrl))

        // 准备播放
        player?.prepare()
    }

    // 悬浮窗相关变量
    var floatView: View? = null
    /**
     * Stays null until a circle with a non-blank groupVideo is first shown. bindCircleInfo uses
     * that null to add the floating window only once, and onDestroy uses it to skip removal.
     */
    private var windowManager: WindowManager? = null
    lateinit var layoutParams: WindowManager.LayoutParams

    private fun initFloatWindow() {
        // 获取WindowManager
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // 加载悬浮窗布局
        floatView = LayoutInflater.from(this).inflate(R.layout.float_layout, null)
        // The texture view lives inside the floating layout, so videoView is null until this
        // method runs, and playBackgroundVideo binds the player only after it.
        videoView = floatView?.findViewById(R.id.m_texture_iew)
        // 悬浮窗参数
        layoutParams = WindowManager.LayoutParams()
        layoutParams.format = PixelFormat.RGBA_8888
        // The window takes no key focus and lets touches outside its bounds pass to the activity
        // underneath.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // 初始位置
        layoutParams.x = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(135f)
        layoutParams.y = SizeUtils.dp2px(40f)
    }

    // 悬浮窗拖动监听器
    private inner class FloatViewDragListener : View.OnTouchListener {
        /**
         * Raw screen coordinates are used, so moving the window does not shift the reference point
         * the way view-relative coordinates would.
         */
        private var lastX = 0
        private var lastY = 0
        private var currentX = 0
        private var currentY = 0
        private var dx = 0
        private var dy = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    dx = 0
                    dy = 0
                }

                MotionEvent.ACTION_MOVE -> {
                    currentX = event.rawX.toInt()
                    currentY = event.rawY.toInt()
                    // Only the change since the previous event is applied. A down at rawX 500
                    // followed by moves to 520 and then 530 adds 20 and then 10 to layoutParams.x.
                    dx = currentX - lastX
                    dy = currentY - lastY
                    lastX = currentX
                    lastY = currentY
                    layoutParams.x += dx
                    layoutParams.y += dy
                    windowManager?.updateViewLayout(floatView, layoutParams)
                }

                MotionEvent.ACTION_UP -> windowManager?.updateViewLayout(floatView, layoutParams)
            }
            // Returning false leaves each event to the view's own touch handling as well.
            return false
        }
    }
    // endregion

    @SuppressLint("SetTextI18n")
    private fun bindCircleInfo() {
        circleBean?.let { data ->
            if (data.isJoin != 2) { // 未加入圈子
                // 设置基本信息
                ImageLoader.loadCover(data.groupHeads, binding.ivCover)

                // 加载背景图
                if (!data.groupBackground.isNullOrBlank()) {
                    // Only the first comma-separated entry is used, so "a.jpg,b.jpg" loads a.jpg.
                    val groupBg = data.groupBackground.split(",")[0]
                    ImageLoader.loadCover(groupBg, binding.ivCoverBg)
                } else if (!data.groupCoverImage.isNullOrBlank()) {
                    ImageLoader.loadCover(data.groupCoverImage, binding.ivCoverBg)
                } else {
                    ImageLoader.loadCover(data.groupHeads, binding.ivCoverBg)
                }
                binding.tvContent.text = data.content // 简介
                binding.tvTitle.text = data.minGroupName // 标题
                binding.tvShortId.text = "ID: ${data.shortId}"
                binding.tvTrendsNum.text = "${data.trendsNum}条帖子"
                binding.tvCreateDay.text = "圈子创建${data.createDay}天，刚刚活跃"

                // 支付状态
                if (data.isMoney == 1) {
                    // 免费状态
                    binding.tvMoney.visibility = View.GONE // 付费金额
                    binding.tvCycle.visibility = View.GONE // 会员周期
                    binding.llPayContent.visibility = View.GONE // 付费的填充内容
                } else {
                    // 付费状态
                    binding.tvMoney.visibility = View.VISIBLE
                    binding.tvCycle.visibility = View.VISIBLE
                    binding.llPayContent.visibility = View.VISIBLE

                    binding.tvMoney.text = data.moneyNum
                    // Any cycleNum other than 1 or 2, including 0 or an unexpected value, shows
                    // the last label.
                    binding.tvCycle.text = when (data.cycleNum) {
                        1 -> "一个月会员"
                        2 -> "一年会员"
                        else -> "永久会员"
                    }
                }

                isPaidCircle = data.isMoney == 1

                // 视频和悬浮窗处理
                if (windowManager == null) {
                    data.groupVideo?.let { videoUrl ->
                        if (videoUrl.isNotBlank()) {
                            initFloatWindow()
                            // floatView was just inflated by initFloatWindow, so the non-null
                            // assertion holds here.
                            floatView!!.setOnTouchListener(FloatViewDragListener())
                            windowManager?.addView(floatView, layoutParams)
                            playBackgroundVideo(videoUrl)
                        }
                    }
                }
            } else {
                // The caller receives RESULT_OK before this screen closes and the detail screen
                // opens with the same bean and id.
                setResult(Activity.RESULT_OK)
                finish()
                startActivity(
                    Intent(this, CircleDetailActivity::class.java)
                        .putExtra("data", data)
                        .putExtra("circle_id", data.id.toString())
                )
            }
        }
    }

    fun initData() {
        // 从Intent获取数据
        intent.getSerializableExtra("data")?.let {
            // A data extra of any other type throws ClassCastException here.
            circleBean = it as CircleBean
            bindCircleInfo()
        }

        // When both extras are present, the page is first drawn from the passed bean and then
        // redrawn after the server detail arrives.
        intent.getStringExtra("circle_id")?.let {
            viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), it)
        }
    }

    fun initView() {
        // Both rows start hidden, and only the type IDs "1" and "2" bring them back. If neither
        // appears, no method is selected, and the join button shows the selection toast when
        // isMoney is not 1.
        binding.llAliPay.visibility = View.GONE
        binding.llWxPay.visibility = View.GONE
        CircleTypeManager.getTypes().run {
            for (i in 0..<size) {
                if (this[i].typeId == "1") {
                    // Alipay is preselected whenever type "1" exists. WeChat is never preselected,
                    // so it can only be chosen by tapping its row.
                    binding.ivAliPaySelect.isSelected = true
                    binding.llAliPay.visibility = View.VISIBLE // 展示支付宝
                } else if (this[i].typeId == "2") {
                    binding.llWxPay.visibility = View.VISIBLE // 展示微信
                }
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvJoin.setOnClickListener {
            circleBean?.let {

                // Returning here skips the payment-method check, so createOrder is sent whatever
                // the selectors show.
                if (it.isMoney == 1) {
                    viewModel.createOrder(it.id.toString(), UserInfoHelper.getUserInfo(this).data.id.toString())
                    return@setOnClickListener
                }

                if (binding.ivAliPaySelect.isSelected || binding.ivWxPaySelect.isSelected) {
                    viewModel.joinCircle(
                        it.id.toString(),
                        UserInfoHelper.getUserInfo(this).data.id.toString(),
                        if (binding.ivAliPaySelect.isSelected) 1 else 2
                    )
                } else {
                    ToastUtil2.show("请选择支付方式")
                }
            }
        }

        binding.llAliPay.setOnClickListener {
            // The two rows act as a radio pair: selecting one always clears the other.
            binding.ivAliPaySelect.isSelected = true
            binding.ivWxPaySelect.isSelected = false
        }

        binding.llWxPay.setOnClickListener {
            binding.ivAliPaySelect.isSelected = false
            binding.ivWxPaySelect.isSelected = true
        }
    }

    // region 界面状态管理
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)
        // Registration must come before any WeChat pay result can arrive. It is undone in
        // onDestroy so the bus does not keep a finished activity.
        EventBus.getDefault().register(this)

        initViewModel()
        bindClickListeners()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the background video if one exists. It does nothing on the first resume, before
        // any video has been set up.
        player?.play()

        if (waitingForPayReturn) {
            waitingForPayReturn = false
            // 主动更新支付的信息
            circleBean?.let {
                viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), it.id.toString())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player and its buffered position, so onResume continues where playback
        // stopped.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // After release the player cannot be reused; setting it to null makes any later play or
        // pause calls no-ops.
        player?.release()
        player = null
        // The floating video window is added only once windowManager is set.
        windowManager?.removeView(floatView)
    }
    // endregion
}
