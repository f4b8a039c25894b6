/*
 * Lets the user switch a circle between free and paid joining, and saves the paid setting; the
 * circle arrives as the "data" intent extra. initData reads the circle and picks the starting
 * mode, and the two option views call setJoinMode. Submit either just closes (free) or writes the
 * paid fields into the same CircleBean and sends it through CircleViewModel.updateCircle. The
 * observer set up in onCreate hides the loading state and, on code 0, posts a
 * CircleInfoChangeEvent carrying that updated circle before closing.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import rb.CircleViewModel
import util.ToastUtil2
import wa.CircleJoinModelBinding

class CircleJoinModelActivity : BaseActivityNew() {

    /**
     * Mode values kept in joinMode; they are separate from CircleBean.isMoney, where 2 marks a
     * paid circle.
     */
    companion object {
        const val TYPE_FREE = 0
        const val TYPE_MONEY = 1
    }

    private lateinit var binding: CircleJoinModelBinding
    private var joinMode: Int = TYPE_FREE
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleJoinModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        // observeJoinResult assigns the lateinit viewModel, so it has to run before any click can
        // reach onSubmitClick.
        observeJoinResult()
        bindClickListeners()
        initView()
        initData()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.tvFree.setOnClickListener {
            onFreeClick(it)
        }
        binding.tvPaid.setOnClickListener {
            onPaidClick(it)
        }
        binding.tvSubmit.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onFreeClick(view: View) {
        val c = circle!!
        // A circle that is already paid (isMoney 2) cannot be switched back to free here; the user
        // only gets a toast and the mode stays paid.
        if (c.isMoney == 2) {
            ToastUtil2.show("当前为付费圈不可修改圈子类型")
            return
        }
        setJoinMode(TYPE_FREE)
    }

    private fun onPaidClick(view: View) {
        setJoinMode(TYPE_MONEY)
    }

    private fun onSubmitClick(view: View) {
        // Choosing free sends no request, so for the free case nothing is written back to the
        // circle.
        if (joinMode == TYPE_FREE) {
            finish()
            return
        }
        showLoading()
        circle?.let {
            it.isMoney = 2
            // cycleNum is always reset to 1, and moneyNum is sent as the trimmed text of the price
            // field, with no numeric check here.
            it.cycleNum = 1
            it.moneyNum = binding.etMoney.text.toString().trim()
        }
        viewModel.updateCircle(circle!!)
    }

    private fun observeJoinResult() {
        viewModel = CircleViewModel()
        viewModel.modifyResult().observe(this) { result: WrapperBean<CircleBean> ->
            hideLoading()
            if (result.code == 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(CircleInfoChangeEvent(circle))
                finish()
            } else {
                ToastUtil2.show(result.msg)
            }
        }
    }

    fun initData() {
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            val cb = data as CircleBean
            circle = cb
            // Example: isMoney 2 with moneyNum "9" fills the price field with "9" and selects
            // paid; any other isMoney value selects free and hides the price field.
            if (cb.isMoney == 2) {
                binding.etMoney.setText(cb.moneyNum)
                setJoinMode(TYPE_MONEY)
            } else {
                setJoinMode(TYPE_FREE)
            }
        }
    }

    private fun initView() {
    }

    /**
     * Both branches write the same label texts; only the price row's visibility and which label is
     * bold depend on the mode.
     */
    private fun setJoinMode(selectMode: Int) {
        joinMode = selectMode
        if (selectMode == TYPE_FREE) {
            binding.llMoney.setVisibility(View.GONE)
            binding.tvFree.setText("免费加入圈子")
            binding.tvPaid.text = "付费加入圈子"
            binding.tvFree.setTypeface(null, Typeface.BOLD)
            binding.tvPaid.setTypeface(null, Typeface.NORMAL)
        } else {
            binding.llMoney.setVisibility(View.VISIBLE)
            binding.tvFree.text = "免费加入圈子"
            binding.tvPaid.text = "付费加入圈子"
            binding.tvFree.setTypeface(null, Typeface.NORMAL)
            binding.tvPaid.setTypeface(null, Typeface.BOLD)
        }
    }
}
