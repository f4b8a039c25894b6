/*
 * Edits who may post in a circle, plus a one-day switch: two rows open a four-choice dialog that
 * sets trendsFreeLimits or trendsPayLimits, and the switch image flips isOneDay. Each change is
 * written into bean and sent whole through CircleViewModel.updateCircle. On success the
 * modifyResult observer replaces bean with the returned copy, and on every reply it redraws the
 * labels from bean. observeModifyResult must run first in onCreate since it creates viewModel.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog
import com.xttxqq.slpp.R
import rb.CircleViewModel
import util.ToastUtil2
import wa.CircleReleasePermissionsBinding

/**
 * 圈子发帖权限
 */
class CircleReleasePermissionsActivity : BaseActivityNew() {
    
    private lateinit var binding: CircleReleasePermissionsBinding
    private lateinit var viewModel: CircleViewModel
    private var bean: CircleBean? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleReleasePermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)
        
        observeModifyResult()
        setListeners()
        initView()
        initData()
    }
    
    fun initData() {
        bean = intent.getSerializableExtra("data") as CircleBean?
        bean?.let {
            refreshLabels()
        }
    }
    
    fun initView() {
        
    }
    
    private fun setListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.switchImage.setOnClickListener { onOneDayClick(it) }
        binding.payLimitRow.setOnClickListener { onPayLimitClick(it) }
        binding.freeLimitRow.setOnClickListener { onFreeLimitClick(it) }
    }
    
    private fun onBackClick(v: View) {
        finish()
    }
    
    private fun onOneDayClick(v: View) {
        // 1 becomes 2, and 2 or any other value becomes 1.
        bean!!.isOneDay = if (bean!!.isOneDay == 1) 2 else 1
        showLoading()
        viewModel.updateCircle(bean!!)
    }
    
    private fun onFreeLimitClick(v: View) {
        showPermissionDialog(true)
    }
    
    private fun onPayLimitClick(v: View) {
        showPermissionDialog(false)
    }
    
    private fun observeModifyResult() {
        viewModel = CircleViewModel()
        viewModel.modifyResult().observe(this) { wrapper ->
            hideLoading()
            if (wrapper.code == 0) {
                bean = wrapper.data
                ToastUtil2.show("修改成功")
            } else {
                ToastUtil2.show(wrapper.msg)
            }
            // Runs for success and failure alike, so after each reply the labels match whatever
            // bean then holds.
            refreshLabels()
        }
    }
    
    private fun refreshLabels() {
        bean?.let {
            // Codes 1 to 3 map to their own labels, and any other value, including the 4 that the
            // dialog produces, shows the widest group.
            binding.freeLimitText.text = when(it.trendsFreeLimits) {
                1 -> "所有人"
                2 -> "仅圈主"
                3 -> "圈主，合伙人"
                else -> "圈主，合伙人，管理"
            }
            
            binding.payLimitText.text = when(it.trendsPayLimits) {
                1 -> "所有人"
                2 -> "仅圈主"
                3 -> "圈主，合伙人"
                else -> "圈主，合伙人，管理"
            }
            
            // isOneDay 1 shows the open switch, and any other value shows it closed.
            binding.switchImage.setImageResource(
                if (it.isOneDay == 1) R.drawable.mine_switch_open
                else R.drawable.mine_switch_close
            )
        }
    }
    
    private fun showPermissionDialog(isFree: Boolean) {
        val dialog = PayMethodDialog(this)
        // These strings must match the when in onSelected and the labels in refreshLabels, because
        // the chosen text is mapped back to a code by its exact wording.
        dialog.setItems(listOf("所有人", "仅圈主", "圈主，合伙人", "圈主，合伙人，管理"))
        dialog.binding.tvTitle.text = "发帖权限"
        dialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onSelected(str: String) {
                // Reverses refreshLabels: "仅圈主" becomes 2, for example, and the last item or any
                // unmatched text becomes 4.
                val select = when(str) {
                    "所有人" -> 1
                    "仅圈主" -> 2
                    "圈主，合伙人" -> 3
                    else -> 4
                }
                
                // The free-limit row passes true and the pay-limit row passes false, so the code
                // lands in the field for the row that was tapped.
                if (isFree) {
                    bean!!.trendsFreeLimits = select
                } else {
                    bean!!.trendsPayLimits = select
                }
                
                showLoading()
                viewModel.updateCircle(bean!!)
            }
        })
        dialog.dialog.show()
    }
}
