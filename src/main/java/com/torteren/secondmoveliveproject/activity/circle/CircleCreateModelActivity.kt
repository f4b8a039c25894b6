/*
 * Handles the pricing step of creating a circle: the user picks free or paid, a price and a
 * billing cycle, and submit sends these with the cover URL and title from the intent extras to
 * CircleViewModel.createCircle. The click handlers write payType and cycleNum, and onSubmitClick
 * reads them when it builds the request map. observeViewModel must run before any submit, because
 * it creates vm. On a result with code 0 the created CircleBean is passed on to
 * CircleModifyProfileActivity.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import util.ToastUtil2
import databinding.CircleCreateModelBinding
import dialog.CycleSelectDialog
import rb.CircleViewModel

class CircleCreateModelActivity : BaseActivityNew() {
    private lateinit var binding: CircleCreateModelBinding
    private var payType = 0 // 0=free,1=paid
    /**
     * Holds the last cycle chosen in the dialog (1 month, 2 year, 3 one-time) and defaults to 1.
     * It is only sent for paid circles.
     */
    private var cycleNum = 1
    private lateinit var vm: CircleViewModel

    fun bindClickListeners() {
        binding.let { b ->
            b.ivBack.setOnClickListener { onCloseClick(it) }
            b.tvFree.setOnClickListener { onFreeTypeClick(it) }
            b.tvPaid.setOnClickListener { onPaidTypeClick(it) }
            b.llCycle.setOnClickListener { onCycleClick(it) }
            b.tvSubmit.setOnClickListener { onSubmitClick(it) }
        }
    }

    fun observeViewModel() {
        vm = CircleViewModel()
        vm.createResult().observe(this) { result: WrapperBean<CircleBean> ->
            if (result.code == 0) {
                startActivity(
                    Intent(
                        this@CircleCreateModelActivity,
                        CircleModifyProfileActivity::class.java
                    ).putExtra("data", result.data)
                )
                finish()
            } else
                ToastUtil2.show(result.msg)
        }
    }

    fun initData() {
        // Starting in free mode makes the initial layout and bold label match payType 0.
        switchPayType(0)
    }

    fun initView() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleCreateModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.topBar)
        observeViewModel()
        bindClickListeners()
        initView()
        initData()
    }

    fun onCloseClick(view: View) {
        finish()
    }

    fun onFreeTypeClick(view: View) {
        switchPayType(0)
    }

    fun onPaidTypeClick(view: View) {
        switchPayType(1)
    }

    fun onCycleClick(view: View) {
        val dialog = CycleSelectDialog(this)
        dialog.getDialog().show()
        dialog.setListener(object : CycleSelectDialog.CycleSelectListener {
            override fun onCycleSelected(type: Int) {
                cycleNum = type
                // Any other type still updates cycleNum but leaves the label unchanged.
                when (type) {
                    1 -> binding.tvCycle.text = "月"
                    2 -> binding.tvCycle.text = "年"
                    3 -> binding.tvCycle.text = "一次性付费"
                    else -> Unit
                }
            }
        })
    }

    fun onSubmitClick(view: View) {
        val data = HashMap<String, Any>()
        // Both extras are required; if either is missing, the !! throws NullPointerException at
        // submit time.
        data["groupHeads"] = intent.getStringExtra("cover_url")!!
        data["minGroupName"] = intent.getStringExtra("circle_title")!!
        data["userId"] = UserInfoHelper.getUserInfo(this).data.id;
        // payType is mapped for the server: 0 (free) sends isMoney 1, and 1 (paid) sends isMoney
        // 2.
        data["isMoney"] = if (payType == 0) 1 else 2
        if (payType == 1) {
            // The price goes as a trimmed string, so an empty field sends "".
            data["moneyNum"] = binding.etMoney.text.toString().trim()
            data["cycleNum"] = cycleNum
        } else {
            // Free circles always send price "0" and cycle 0, whatever cycle was picked earlier.
            data["moneyNum"] = "0"
            data["cycleNum"] = 0
        }
        vm.createCircle(data)
    }

    private fun switchPayType(type: Int) {
        payType = type
        // Any type other than 0 is treated as paid.
        if (type == 0) {
            binding.layoutFree.visibility = View.VISIBLE
            binding.layoutPaid.visibility = View.GONE
            binding.tvFree.text = "免费圈子"
            // The unselected option keeps its label and is only unbolded.
            binding.tvPaid.text = "付费圈子"
            binding.tvFree.setTypeface(null, Typeface.BOLD)
            binding.tvPaid.setTypeface(null, Typeface.NORMAL)
        } else {
            binding.layoutFree.visibility = View.GONE
            binding.layoutPaid.visibility = View.VISIBLE
            binding.tvFree.text = "免费圈子"
            binding.tvPaid.text = "付费圈子"
            binding.tvFree.setTypeface(null, Typeface.NORMAL)
            binding.tvPaid.setTypeface(null, Typeface.BOLD)
        }
    }
}
