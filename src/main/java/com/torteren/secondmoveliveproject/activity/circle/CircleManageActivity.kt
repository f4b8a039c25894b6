/*
 * Runs a circle's management screen, built from a CircleBean passed in the launching Intent, and
 * sends each setting change through CircleViewModel.updateCircle. Switch taps and dialog picks
 * first change the shared circleBean. They record in pendingAction or pendingUndo how to put the
 * change back, then show loading. The modifyResult observer either posts a CircleInfoChangeEvent
 * or reverts the change, then redraws the four switches and clears both fields. The activity also
 * subscribes to CircleInfoChangeEvent, including the one it posts itself, and unregisters in
 * onDestroy.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.xttxqq.slpp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rb.CircleViewModel
import util.ToastUtil2
import wa.CircleManageBinding
import dialogs.OptionPickerDialog
import xa.PriceInputDialog

class CircleManageActivity : BaseActivityNew() {
    private lateinit var binding: CircleManageBinding
    private lateinit var viewModel: CircleViewModel
    /**
     * Stays null until initData finds a "data" extra; nearly every handler dereferences it with
     * !!, so they throw if the extra was missing.
     */
    private var circleBean: CircleBean? = null

    // Which switch was toggled last, so it can be reverted when the request fails
    private var pendingAction = -1

    // Puts back what the last dialog pick replaced, for the same reason
    private var pendingUndo: (() -> Unit)? = null

    fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Registered before initData runs, so events posted while this screen is alive reach
        // messageEvent.
        EventBus.getDefault().register(this)
        // Must run before bindClickListeners can fire, because the listeners call the lateinit
        // viewModel that this creates.
        observeViewModel()
        bindClickListeners()
        initView()
        initData()
    }

    fun observeViewModel() {
        viewModel = CircleViewModel()
        // Each result from any updateCircle call lands here, whether it came from a switch or from
        // a dialog pick.
        viewModel.modifyResult().observe(this) {
            hideLoading()
            if (it.code == 0) {
                EventBus.getDefault().post(CircleInfoChangeEvent(circleBean))
                ToastUtil2.show("修改成功")
            } else {
                // Rollback applies the same flip again; for example, isShare 1 tapped to 2 and
                // then failing is flipped back to 1. isShare and isExplicit alternate between 1
                // and 2, while isOnlineLook and isSignLook alternate between 1 and 0.
                if (pendingAction == 1) {
                    circleBean!!.isShare = if (circleBean!!.isShare == 1) 2 else 1
                } else if (pendingAction == 2) {
                    circleBean!!.isExplicit = if (circleBean!!.isExplicit == 1) 2 else 1
                } else if (pendingAction == 3) {
                    circleBean!!.isOnlineLook = if (circleBean!!.isOnlineLook == 1) 0 else 1
                } else if (pendingAction == 4) {
                    circleBean!!.isSignLook = if (circleBean!!.isSignLook == 1) 0 else 1
                }
                // Dialog picks leave pendingAction at -1, so for them only this undo runs; switch
                // taps leave pendingUndo null, so it is skipped.
                pendingUndo?.invoke()
                ToastUtil2.show(it.msg)
            }
            // Runs after both success and rollback, so the icons always match the bean; any value
            // other than 1 shows the closed switch.
            if (circleBean!!.isShare == 1) {
                binding.ivShare.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivShare.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isExplicit == 1) {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isOnlineLook == 1) {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isSignLook == 1) {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_close)
            }
            // Cleared so the next result does not revert a change that has already been settled.
            pendingAction = -1
            pendingUndo = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // Replaces the whole reference with the event's bean; only the join mode text is refreshed
        // here, not the switch icons or the other labels.
        circleBean = event.bean
        if (circleBean != null) {
            // isMoney 2 shows "付费加入"; any other value shows "免费加入".
            binding.tvJoinModel.text = "" + (if ((circleBean!!.isMoney == 2)) "付费加入" else "免费加入")
        }
    }

    fun bindClickListeners() {
        binding.ivBack.setOnClickListener { finish() }
        // Each sub-screen gets the current circleBean under the "data" key, the same key initData
        // reads.
        binding.llNotice.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleManageActivity,
                    CircleNoticeActivity::class.java
                ).putExtra("data", circleBean)
            )
        }
        binding.ivShare.setOnClickListener { // 分享设置
            // The bean is changed before the request is sent, but the icon is not redrawn until
            // the observer receives the result.
            pendingAction = 1
            circleBean!!.isShare = if (circleBean!!.isShare == 1) 2 else 1
            showLoading()
            viewModel.updateCircle(circleBean!!)
        }
        binding.ivExplicit.setOnClickListener {
            pendingAction = 2
            circleBean!!.isExplicit = if (circleBean!!.isExplicit == 1) 2 else 1
            showLoading()
            viewModel.updateCircle(circleBean!!)
        }
        binding.ivOnlineLook.setOnClickListener { // 在线查看
            pendingAction = 3
            // Unlike share and explicit, this flag alternates between 1 and 0.
            circleBean!!.isOnlineLook = if (circleBean!!.isOnlineLook == 1) 0 else 1
            showLoading()
            viewModel.updateCircle(circleBean!!)
        }
        binding.ivSignLook.setOnClickListener { // 签到查看
            pendingAction = 4
            circleBean!!.isSignLook = if (circleBean!!.isSignLook == 1) 0 else 1
            showLoading()
            viewModel.updateCircle(circleBean!!)
        }
        binding.llJoinModel.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleManageActivity,
                    CircleJoinModelActivity::class.java
                ).putExtra("data", circleBean)
            )
        }
        binding.llReleasePermissions.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleManageActivity,
                    CircleReleasePermissionsActivity::class.java
                ).putExtra("data", circleBean)
            )
        }
        binding.llGuardModify.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleManageActivity,
                    CircleGuardModifyActivity::class.java
                ).putExtra("data", circleBean)
            )
        }
        binding.llCityChatType.setOnClickListener { showCityChatTypeDialog() }

        binding.llCityChatDisplay.setOnClickListener {
            showCityChatDialog()
        }

        binding.llChatLugSend.setOnClickListener {
            showChatDialog()
        }
        binding.llGreeting.setOnClickListener {
            startActivity(
                Intent(
                    this@CircleManageActivity,
                    CircleGreetingActivity::class.java
                ).putExtra("data", circleBean)
            )
        }
    }

    fun initData() {
        // If the extra is absent, none of the screen is filled in and circleBean stays null.
        val data = intent.getSerializableExtra("data");
        if (data != null) {
            circleBean = data as CircleBean?
            binding.tvJoinModel.text = "" + (if ((circleBean!!.isMoney == 2)) "付费加入" else "免费加入")
            if (circleBean!!.isShare == 1) {
                binding.ivShare.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivShare.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isExplicit == 1) {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isOnlineLook == 1) {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_close)
            }
            if (circleBean!!.isSignLook == 1) {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_close)
            }
            // Only 1 and 2 have their own labels; the 3 that showCityChatDialog stores for "不展示"
            // falls into else, as do 0 and unknown values.
            when (circleBean!!.displayCityChat) {
                1 -> binding.tvCityChatDisplay.text = "自营达人"
                2 -> binding.tvCityChatDisplay.text = "自营达人和平台达人"
                else -> binding.tvCityChatDisplay.text = "不展示"
            }

            // Same mapping as displayCityChat, with the chat labels.
            when (circleBean!!.chatLugSend) {
                1 -> binding.tvChatLugSend.text = "自营聊搭子"
                2 -> binding.tvChatLugSend.text = "自营聊搭子和平台聊搭子"
                else -> binding.tvChatLugSend.text = "不展示"
            }

            // Any role other than 3 gets the admin rows, and role 2 additionally gets the owner
            // rows below. These views are only ever made visible here and are never hidden again.
            if (circleBean!!.role != 3) {
                binding.llJoinModel.setVisibility(View.VISIBLE)
                binding.adminDivider.setVisibility(View.VISIBLE)
                binding.adminSection.setVisibility(View.VISIBLE)
                binding.adminSectionDivider.setVisibility(View.VISIBLE)
            }
            if (circleBean!!.role == 2) {
                binding.ownerDivider.setVisibility(View.VISIBLE)
                binding.ownerSection.setVisibility(View.VISIBLE)
                binding.ownerSectionDivider.setVisibility(View.VISIBLE)
                binding.ownerTitle.setVisibility(View.VISIBLE)
                binding.llGreeting.setVisibility(View.VISIBLE)
                binding.llCityChatType.setVisibility(View.VISIBLE)
                binding.llChatLugSend.setVisibility(View.VISIBLE)
            }
            // Runs last, so its GONE settings come after the visibility changes above.
            checkRole()
        }
    }

    // Role 3 cannot see the notice entry and its related rows
    fun checkRole() {
        // Hides rows only; nothing here shows them again if the role changes later.
        if (circleBean!!.role == 3) {
            binding.llNotice.setVisibility(View.GONE)
            binding.noticeDivider.setVisibility(View.GONE)
            binding.memberHiddenSection.setVisibility(View.GONE)
            binding.memberHiddenDivider.setVisibility(View.GONE)
        }
    }

    fun showChatDialog() {
        val dataList: MutableList<String> = ArrayList()
        dataList.add("自营聊搭子")
        dataList.add("自营聊搭子和平台聊搭子")
        dataList.add("不展示")
        val optionPickerDialog = OptionPickerDialog(this)
        optionPickerDialog.setTitle("聊搭子")
        optionPickerDialog.setData(dataList)
        optionPickerDialog.setOnSelectListener(object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(str: String) {
                // The old code and label are captured before anything changes, so pendingUndo can
                // restore both if the request fails.
                val old = circleBean!!.chatLugSend
                val oldText = binding.tvChatLugSend.text
                pendingUndo = { circleBean!!.chatLugSend = old; binding.tvChatLugSend.text = oldText }
                // The label is shown at once, before the server answers.
                binding.tvChatLugSend.text = str
                // Maps the picked label back to a code; any label other than the first two,
                // including "不展示", becomes 3.
                if (str == "自营聊搭子") {
                    circleBean!!.chatLugSend = 1
                } else if (str == "自营聊搭子和平台聊搭子") {
                    circleBean!!.chatLugSend = 2
                } else {
                    circleBean!!.chatLugSend = 3
                }
                showLoading()
                viewModel.updateCircle(circleBean!!)
            }

        })
        optionPickerDialog.dialog.show()
    }

    fun showCityChatDialog() {
        val dataList: MutableList<String> = ArrayList()
        dataList.add("自营达人")
        dataList.add("自营达人和平台达人")
        dataList.add("不展示")
        val optionPickerDialog = OptionPickerDialog(this)
        optionPickerDialog.setTitle("城市达人")
        optionPickerDialog.setData(dataList)
        optionPickerDialog.setOnSelectListener(object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(str: String) {
                // Same capture-then-apply pattern as showChatDialog, for the city display setting.
                val old = circleBean!!.displayCityChat
                val oldText = binding.tvCityChatDisplay.text
                pendingUndo = { circleBean!!.displayCityChat = old; binding.tvCityChatDisplay.text = oldText }
                binding.tvCityChatDisplay.text = str
                // For example, picking "自营达人和平台达人" stores 2 and sends the whole bean.
                if (str == "自营达人") {
                    circleBean!!.displayCityChat = 1
                } else if (str == "自营达人和平台达人") {
                    circleBean!!.displayCityChat = 2
                } else {
                    circleBean!!.displayCityChat = 3
                }
                showLoading()
                viewModel.updateCircle(circleBean!!)
            }

        })
        optionPickerDialog.dialog.show()
    }

    fun showCityChatTypeDialog() {
        val d = PriceInputDialog(this)
        d.setTitle("")
        // The dialog is configured before build(), which produces the dialog shown at the end.
        d.setDefaultPrice()
            d.setOnSelectListener(object : PriceInputDialog.OnSelectListener {
                override fun onSelect(
                    str: String,
                    price: String
                ) {
                    // Saves type and money together as a Pair so the undo can restore both,
                    // because the paid option changes two fields.
                    val old = circleBean!!.cityChatType to circleBean!!.cityChatMoney
                    // Set before the when, so it is in place even for a label that sends no
                    // request.
                    pendingUndo = { circleBean!!.cityChatType = old.first; circleBean!!.cityChatMoney = old.second }
                    // Codes are assigned as follows: "免费开启" becomes 1, "开通守护开启" becomes 2, and
                    // "付费开启" becomes 3 together with the entered price. Any other string sends
                    // nothing.
                    when (str) {
                        "免费开启" -> {
                            showLoading()
                            circleBean!!.cityChatType = 1
                            viewModel.updateCircle(circleBean!!)
                        }

                        "付费开启" -> {
                            showLoading()
                            circleBean!!.cityChatType = 3
                            // The price is stored exactly as the dialog's string, with no parsing
                            // here.
                            circleBean!!.cityChatMoney = price
                            viewModel.updateCircle(circleBean!!)
                        }

                        "开通守护开启" -> {
                            showLoading()
                            circleBean!!.cityChatType = 2
                            viewModel.updateCircle(circleBean!!)
                        }

                        else -> {}
                    }
                }
        })
        d.build().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so EventBus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
