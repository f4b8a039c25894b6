/*
 * Builds a settings screen that opens other settings pages and toggles a do-not-disturb flag.
 * onCreate inflates the binding and registers with EventBus. It then creates the view model and
 * its observer, wires the row clicks, and sets row visibility by sex. Finally it seeds the switch
 * and the verification label from the cached user info. disturbStatus links the three parts that
 * touch the flag. refreshUserSettings and the observer write it, and toggleDisturb reads it to
 * choose which value to send to the view model.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.activity.circle.CircleActivity
import com.torteren.secondmoveliveproject.activity.mine.AgreementSetActivity
import com.torteren.secondmoveliveproject.activity.mine.ChargeSettingsActivity
import com.torteren.secondmoveliveproject.activity.mine.InviteFriendsNewActivity
import com.torteren.secondmoveliveproject.activity.mine.InviteActivity
import com.torteren.secondmoveliveproject.activity.mine.PrivateSettingActivity
import com.mj.act.SettingActivityMJ
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.tencent.RxRetrofitHttp.utils.DoubleUtils
import com.xttxqq.slpp.R
import databinding.ActivityFunctionSetBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.EditDataViewModel

/**
 * 功能设置页面
 */
class FunctionSetActivity : BaseActivityNew() {

    private lateinit var binding: ActivityFunctionSetBinding
    private lateinit var userInfoVM: EditDataViewModel
    /**
     * 0 until refreshUserSettings or the observer sets it, and toggleDisturb ignores taps while it
     * is 0. 1 shows the closed switch image and 2 the open one.
     */
    private var disturbStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFunctionSetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)

        // Paired with unregister in onDestroy, so the bus drops its reference to this activity
        // when it is destroyed.
        EventBus.getDefault().register(this)
        // Creates userInfoVM. toggleDisturb reads that lateinit field, so this must run before any
        // disturb tap can reach it.
        observeDisturbSwitch()
        bindClickListeners()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // -------------------------------------------------
    // 事件处理
    // -------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        // 空实现
    }

    /**
     * Each row maps to one handler. switchPlaceholder goes to onSwitchPlaceholder, which does
     * nothing.
     */
    fun bindClickListeners() {
        with(binding) {
            backButton.setOnClickListener(::onBackClick)
            chargeSettingsItem.setOnClickListener(::openChargeSettings)
            privateSettingItem.setOnClickListener(::openPrivateSetting)
            circleItem.setOnClickListener(::openCircle)
            sayHiItem.setOnClickListener(::openSetSayHi)
            greetingItem.setOnClickListener(::openGreeting)
            switchPlaceholder.setOnClickListener(::onPlaceholderClick)
            newInviteItem.setOnClickListener(::openNewInvite)
            inviteFriendsItem.setOnClickListener(::openInviteFriends)
            settingItem.setOnClickListener(::openSetting)
            authItem.setOnClickListener(::openAuthentication)
            mobileShowItem.setOnClickListener(::openMobileShowConfig)
            agreementItem.setOnClickListener(::openAgreementSet)
            disturbSwitch.setOnClickListener(::toggleDisturb)
        }
    }

    fun initData() {
        refreshUserSettings()
    }

    fun initView() {
        val sex = getUserInfo().sex
        // sex 1 hides all six rows. Sex 2 shows only the private, charge and mobile-show rows. Any
        // other value hides five rows and leaves placeholderItem as the layout sets it.
        if (sex == 1) {
            binding.sayHiItem.visibility = View.GONE
            binding.greetingItem.visibility = View.GONE
            binding.privateSettingItem.visibility = View.GONE
            binding.chargeSettingsItem.visibility = View.GONE
            binding.mobileShowItem.visibility = View.GONE
            binding.placeholderItem.visibility = View.GONE
        } else if (getUserInfo().sex == 2) {
            binding.sayHiItem.visibility = View.GONE
            binding.greetingItem.visibility = View.GONE
            binding.privateSettingItem.visibility = View.VISIBLE
            binding.chargeSettingsItem.visibility = View.VISIBLE
            binding.mobileShowItem.visibility = View.VISIBLE
            binding.placeholderItem.visibility = View.GONE
        } else {
            binding.sayHiItem.visibility = View.GONE
            binding.greetingItem.visibility = View.GONE
            binding.privateSettingItem.visibility = View.GONE
            binding.chargeSettingsItem.visibility = View.GONE
            binding.mobileShowItem.visibility = View.GONE
        }
    }

    // -------------------------------------------------
    // ViewModel 观察
    // -------------------------------------------------

    fun observeDisturbSwitch() {
        // A new instance is made on every onCreate, and only this activity holds it.
        userInfoVM = EditDataViewModel()
        // The observer is bound to this activity's lifecycle, so results reach it only while the
        // activity is active.
        userInfoVM.getDisturbResult().observe(this) { bean: BaseObjectBean<Boolean> ->
            if (DoubleUtils.isFastDoubleClick()) return@observe

            // The server result replaces the local status. For example, data true sets 2 and the
            // open image, so the next tap sends "1".
            disturbStatus = if (bean.data) 2 else 1
            if (bean.data) {
                binding.disturbSwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.disturbSwitch.setImageResource(R.drawable.mine_switch_close)
            }
        }
    }

    // -------------------------------------------------
    // 点击事件处理
    // -------------------------------------------------

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun openChargeSettings(v: View?) {
        startActivity(Intent(this, ChargeSettingsActivity::class.java))
    }

    private fun openAuthentication(v: View?) {
        startActivity(Intent(this, MyAuthenticationActivity::class.java))
    }

    private fun openMobileShowConfig(v: View?) {
        startActivity(Intent(this, MobileShowConfigActivity::class.java))
    }

    private fun openAgreementSet(v: View?) {
        startActivity(Intent(this, AgreementSetActivity::class.java))
    }

    /**
     * Sends the opposite of the current state. Status 1 sends "2" and status 2 sends "1".
     * disturbStatus changes only when the observer receives a result, so a second tap before then
     * sends the same value again.
     */
    private fun toggleDisturb(v: View?) {
        if (disturbStatus != 0) {
            userInfoVM.updateDisturb(
                if (disturbStatus == 1) "2" else "1"
            )
        }
    }

    private fun openPrivateSetting(v: View?) {
        startActivity(Intent(this, PrivateSettingActivity::class.java))
    }

    private fun openCircle(v: View?) {
        startActivity(Intent(this, CircleActivity::class.java))
    }

    private fun openSetSayHi(v: View?) {
        startActivity(Intent(this, SetSayHiActivity::class.java))
    }

    private fun openGreeting(v: View?) {
        startActivity(Intent(this, GreetingActivity::class.java))
    }

    private fun onPlaceholderClick(v: View?) {
        onSwitchPlaceholder()
    }

    private fun openNewInvite(v: View?) {
        startActivity(Intent(this, InviteActivity::class.java))
    }

    private fun openInviteFriends(v: View?) {
        startActivity(Intent(this, InviteFriendsNewActivity::class.java))
    }

    private fun openSetting(v: View?) {
        startActivity(Intent(this, SettingActivityMJ::class.java))
    }

    /**
     * Empty, so tapping switchPlaceholder has no visible effect.
     */
    fun onSwitchPlaceholder() {
        // 留空
    }

    // -------------------------------------------------
    // 刷新数据
    // -------------------------------------------------

    fun refreshUserSettings() {
        // Reads the locally cached user info, not a fresh server value.
        val user = getUserInfo()
        val status = user.isdisturb
        // Only 2 counts as open. Every other value, including 0, shows the closed image.
        if (status == 2) {
            binding.disturbSwitch.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.disturbSwitch.setImageResource(R.drawable.mine_switch_close)
        }
        // Copies the raw value. A value of 0 keeps the switch inert, and any value other than 1
        // (such as 3) makes the next tap send "1".
        disturbStatus = user.isdisturb

        // Values outside 0..2 leave authStatusText with whatever text it already had.
        when (user.isReal) {
            0 -> binding.authStatusText.text = "未认证"
            1 -> binding.authStatusText.text = "认证中"
            2 -> binding.authStatusText.text = "已认证"
        }
    }
}
