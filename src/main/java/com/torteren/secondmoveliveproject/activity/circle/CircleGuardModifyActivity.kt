/*
 * Edits a circle's guard settings: an on/off state and three text values. Fields are prefilled
 * from the CircleBean in the "data" extra. Confirm writes the inputs into that circle and sends
 * them through CircleViewModel.updateGuard. On success the changed circle is posted on EventBus as
 * a CircleInfoChangeEvent and the screen closes.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.xttxqq.slpp.R
import databinding.ActivityCircleGuardModifyBinding
import org.greenrobot.eventbus.EventBus
import util.ToastUtil2
import rb.CircleViewModel

class CircleGuardModifyActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleGuardModifyBinding

    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null

    // 1: switch shown as open, 2: switch shown as closed
    private var guardState: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleGuardModifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.topBar)
        observeModifyResult()
        bindClickListeners()
        initView()
        initData()
    }

    fun bindClickListeners() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivGuardSwitch.setOnClickListener {
            // Any value other than 1 becomes 1, so a loaded state that is neither 1 nor 2 turns to
            // 1 on the first tap.
            guardState =
                if (guardState == 1) 2 else 1
            if (guardState == 1) {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_close)
            }
        }
        binding.tvConfirm.setOnClickListener {
            // etMonth's text is held as day, stored in vipMonth and sent fifth; etYear's text is
            // held as month, stored in vipYear and sent sixth.
            val day = binding.etMonth.text.toString().trim()
            val month = binding.etYear.text.toString().trim()
            val heirloom = binding.etEternity.text.toString().trim()
            // The circle is changed in place, so the event posted on success carries these values.
            circle?.let {
                it.guardState = guardState
                it.vipYear = month
                it.vipMonth = day
                it.vipEternity = heirloom
            }
            // Requires the circle from the "data" extra; empty inputs are sent as they are.
            viewModel.updateGuard(
                circle!!.id.toString(), getUserInfo().id.toString(), guardState, day, month, heirloom
            )
        }
    }

    fun observeModifyResult() {
        viewModel = CircleViewModel()
        viewModel.modifyResult().observe(this) {
            hideLoading()
            if (it.code == 0) {
                EventBus.getDefault().post(CircleInfoChangeEvent(circle))
                ToastUtil2.show("修改成功")
                finish()
            } else {
                ToastUtil2.show(it.msg)
            }
        }
    }


    fun initView() {

    }

    fun initData() {
        val exArg = intent.getSerializableExtra("data")
        if (exArg != null) {
            circle = exArg as CircleBean
            // The switch image follows the loaded state: 1 shows open, anything else closed.
            guardState = circle!!.guardState
            if (guardState == 1) {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_close)
            }
            // Each field is filled from the same vip field that confirm writes it back to, so
            // unchanged input saves the same values.
            binding.etMonth.setText(circle!!.vipMonth)
            binding.etYear.setText(circle!!.vipYear)
            binding.etEternity.setText(circle!!.vipEternity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
