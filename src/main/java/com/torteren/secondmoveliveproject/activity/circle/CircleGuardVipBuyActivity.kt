/*
 * Lets the user buy a guard membership for a circle and pays for it through either Alipay or
 * WeChat. The circle arrives as a serialized "data" extra, and its three prices fill the plan
 * cards. Tapping a card records planType. The pay button opens a method dialog that sets the
 * alipay flag and asks the view model to create an order. The order response is observed and
 * routed to a WeChat H5 page, the WeChat app via WxPayHelper, or Alipay on a worker thread that
 * posts back to the handler. A successful payment, reported either by the EventBus WxPayEvent or
 * by Alipay status 9000, returns to CircleDetailActivity.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog
import com.xttxqq.slpp.R
import helpers.CircleTypeManager
import oa.CircleVipEquityAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rb.CircleViewModel
import ub.AlipayResult
import ub.ImageLoader
import ub.WxPayHelper
import util.ToastUtil2
import wa.ActivityCircleGuardVipBuyBinding

/**
 * 守护购买会员主页
 */
class CircleGuardVipBuyActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleGuardVipBuyBinding
    /**
     * Stays null when the intent has no "data" extra, in which case the prices and the default
     * plan are never bound.
     */
    private var circleBean: CircleBean? = null
    private lateinit var adapter: CircleVipEquityAdapter
    private lateinit var viewModel: CircleViewModel
    private var payHelper: WxPayHelper? = null
    /**
     * Set from the dialog choice just before the order is created, and read by the order observer
     * to decide how to interpret the response data.
     */
    private var alipay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleGuardVipBuyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Paired with the unregister in onDestroy, and delivers the WeChat payment result to
        // WxPayEvent.
        EventBus.getDefault().register(this)
        // Order matters: observePayResult creates the viewModel that the pay dialog later uses,
        // and initView creates the lateinit adapter that initData fills; reversing either pair
        // would hit an uninitialized property.
        observePayResult()
        bindClickListeners()
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun bindClickListeners() {
        binding.btnBack.setOnClickListener { finish() }

        binding.planMonth.setOnClickListener { selectPlan(1) }
        binding.planYear.setOnClickListener { selectPlan(2) }
        binding.planEternity.setOnClickListener { selectPlan(3) }
        binding.btnPay.setOnClickListener { showPayMethodDialog() }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        if (event.isResult) {
            val intent = Intent(this, CircleDetailActivity::class.java)
            // If CircleDetailActivity is already in the task, CLEAR_TOP removes the activities
            // above it, and finish() also closes this one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }
    fun observePayResult() {
        payHelper = WxPayHelper(this)
        viewModel = CircleViewModel()
        val payResult = viewModel.getPayResult()
        payResult.observe(this) { needHttpResp ->
            if (needHttpResp.code == 0) {
                try {
                    val gson = Gson()
                    if (!alipay) {
                        // A wxPayState of 2 opens the H5 payment URL in an external viewer, and
                        // any other value pays through the WeChat app.
                        if (getUserInfo().wxPayState == 2) {
                            // The response data is untyped, so it is serialized back to JSON and
                            // re-parsed into the concrete bean.
                            val dataBean = gson.fromJson(
                                Gson()
                                    .toJson(needHttpResp.data), H5WXPayBean::class.java
                            )
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(dataBean.mwebUrl))
                            startActivity(intent)
                        } else {
                            val dataBean = gson.fromJson(
                                Gson()
                                    .toJson(needHttpResp.data), WXPayBean.DataBean::class.java
                            )
                            // Prefixing "" turns each field into a String, so a null field becomes
                            // the text "null".
                            payHelper?.pay(this, "" + dataBean.partnerid, "" + dataBean.prepayid, "" + dataBean.getPackageX()
                                    , "" + dataBean.noncestr, "" + dataBean.timestamp, "" + dataBean.sign)
                        }
                    } else if (alipay) {
                        // Alipay must be invoked off the main thread; the result is posted back to the handler
                        val payRunnable = Runnable {
                            // payV2 blocks until the Alipay flow ends, which is why it runs on a
                            // new thread; the data's string form is passed as the order info.
                            val result = PayTask(this).payV2(needHttpResp.data.toString(), true)
                            val message = Message()
                            // This tag is the only value that handleMessage reacts to.
                            message.what = 10001
                            message.obj = result
                            handler.sendMessage(message)
                        }
                        val thread = Thread(payRunnable)
                        thread.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil2.show(needHttpResp.msg)
            }
        }
    }

    fun bindVipInfo() {
        circleBean?.let {
            binding.tvMonthPrice.text = "￥${it.vipMonth}"
            binding.tvYearPrice.text = "￥${it.vipYear}"
            binding.tvEternityPrice.text = "￥${it.vipEternity}"
            // Every rebind resets the selection to the monthly plan.
            selectPlan(1)
        }
        // The avatar loads even when circleBean is null.
        val userHeaderUrl = getUserInfo().pic
        ImageLoader.load(userHeaderUrl, binding.ivAvatar)
    }

    fun showPayMethodDialog() {
        val payMethodDialog = PayMethodDialog(this)
        payMethodDialog.setItems(CircleTypeManager.getPayTypes())
        payMethodDialog.binding.tvTitle.text = "支付方式"
        payMethodDialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onSelected(bean: String) {
                // Only the exact label "支付宝" selects Alipay (pay type 1); every other label is
                // sent as type 2.
                alipay = bean == "支付宝"
                val circle = circleBean!!
                viewModel.createOrder(circle.id.toString(), getUserInfo().id.toString(), if (bean == "支付宝") 1 else 2, planType)
            }
        })

    }

    /**
     * 1 is monthly, 2 is yearly, 3 is permanent; the default of 1 matches the card that
     * bindVipInfo highlights.
     */
    private var planType = 1
    fun selectPlan(type: Int) {
        planType = type
        // All three cards are reset first, so exactly one shows the selected background afterward.
        binding.planMonth.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        binding.planYear.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        binding.planEternity.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        val html: String
        when (type) {
            1 -> {
                binding.planMonth.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                html = "1"
                binding.tvValidity.text = "开通后有效期延至一个月后"
            }

            2 -> {
                binding.planYear.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                binding.tvValidity.text = "开通后有效期延至十二个月后"
                html = "12"
            }

            else -> {
                binding.planEternity.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                binding.tvValidity.text = "开通后有效期永久"
                html = "1314"
            }
        }
        // The level number is inserted into a colored span; for example, type 2 renders "LV12".
        val text = Html.fromHtml(
            "<html>开通我的 <font color='#FA04D4'>LV$html</font> 守护</html>"
        )
        binding.tvDesc.text = text
    }

    fun initData() {
        // The extra is cast to CircleBean, so a different Serializable type would throw
        // ClassCastException.
        intent.getSerializableExtra("data")?.let {
            circleBean = it as CircleBean
            bindVipInfo()
        }

        adapter.items.add(CircleVipEquityAdapter.EquityItem("查看亲密度", R.drawable.equity_item_icon1))
        adapter.items.add(CircleVipEquityAdapter.EquityItem("付费贴免费看", R.drawable.equity_item_icon3))
        adapter.items.add(CircleVipEquityAdapter.EquityItem("专属守护榜", R.drawable.equity_item_icon4))
        adapter.items.add(CircleVipEquityAdapter.EquityItem("守护等级标识", R.drawable.equity_item_icon5))
        adapter.items.add(CircleVipEquityAdapter.EquityItem("催更", R.drawable.equity_item_icon6))
        // One full refresh after all five items are added.
        adapter.notifyDataSetChanged()
    }

    fun initView() {
        adapter = CircleVipEquityAdapter(this)
        binding.rvEquity.adapter = adapter
        // With 4 columns, the five equity items fill one row and put one item on a second row.
        binding.rvEquity.layoutManager = GridLayoutManager(this, 4)
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 10001) {
                // msg.obj is the result map that payV2 returned in the worker thread.
                val payResult = AlipayResult(msg.obj as Map<String?, String?>)
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                val resultInfo = payResult.result // 同步返回需要验证的信息
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    val intent = Intent(this@CircleGuardVipBuyActivity, CircleDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    Log.e("===支付失败===", "==$payResult")
                    ToastUtil2.show("支付失败")
                }
            }
        }
    }
}
