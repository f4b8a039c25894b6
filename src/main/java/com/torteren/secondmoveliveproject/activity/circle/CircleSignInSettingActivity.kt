/*
 * Loads a circle's sign-in reward settings and submits edited ones through CircleSignInViewModel.
 * onCreate first builds the view model and its observers. initData then reads the CircleBean
 * passed under the "data" extra and requests the current values, which the sign-in info observer
 * writes into the text fields. The three tabs record a choice in selectedTab. The submit button
 * packs the field values, the user and circle ids and a task type derived from that choice into
 * one map, and a result with code 0 closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.xttxqq.slpp.R
import databinding.ActivityCircleSignInSettingBinding
import util.ToastUtil2
import viewmodel.CircleSignInViewModel

/**
 * 功能：圈子签到设置
 */
class CircleSignInSettingActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleSignInSettingBinding

    // 选中的任务类型下标
    private var selectedTab = 0

    // 圈圈数据
    private var circle: CircleBean? = null

    // 视图模型
    private lateinit var viewModel: CircleSignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCircleSignInSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Must run before initData, because observeViewModel creates the lateinit viewModel that
        // initData calls; the other order throws UninitializedPropertyAccessException.
        observeViewModel()
        setListeners()
        initView()
        initData()
    }

    /**
     * 观察viewmodel
     */
    fun observeViewModel() {
        viewModel = CircleSignInViewModel()
        // Code 0 shows a success toast and closes the screen; any other code shows the returned
        // msg and leaves the user's input in place.
        viewModel.settingResult().observe(this, Observer { bean ->
            if (bean.code == 0) {
                ToastUtil2.show("设置成功")
                finish()
            } else {
                ToastUtil2.show(bean.msg.toString())
            }
        })
        // Only a code 0 response fills the fields; otherwise they keep whatever they already show.
        viewModel.signInInfoLiveData.observe(this, Observer { bean ->
            if (bean.code == 0) {
                binding.surplusDiaText.setText(bean.data.surplusDia.toString())
                binding.manDiaInput.setText(bean.data.manDia.toString())
                binding.womanDiaInput.setText(bean.data.woManDia.toString())
            }
        })
    }

    fun initView() {
    }

    fun setListeners() {
        binding.backButton.setOnClickListener { onBackClicked(it) }
        binding.firstTab.setOnClickListener { onFirstTabClicked(it) }
        binding.secondTab.setOnClickListener { onSecondTabClicked(it) }
        binding.thirdTab.setOnClickListener { onThirdTabClicked(it) }
        binding.submitButton.setOnClickListener { onSubmitClicked(it) }
    }

    /**
     * 初始化
     */
    fun initData() {
        // Without a "data" extra, circle stays null and no sign-in info is requested.
        intent.getSerializableExtra("data")?.let {
            circle = it as CircleBean
            val map: HashMap<String, Any> = hashMapOf()
            map["userId"] = getUserInfo().id
            map["groupId"] = circle!!.id
            viewModel.loadSignInInfo(map)

        }
    }

    private fun onBackClicked(view: View) = finish()

    private fun onFirstTabClicked(view: View) = selectTab(0)

    private fun onSecondTabClicked(view: View) = selectTab(1)

    private fun onThirdTabClicked(view: View) = selectTab(2)


    /**
     * Resets all three tabs to the normal style, then highlights the one at index; an index
     * outside 0..2 is still stored but leaves every tab unhighlighted.
     */
    fun selectTab(index: Int) {
        selectedTab = index
        // 重置所有按钮样式
        binding.firstTab.setBackgroundResource(R.drawable.circle_shape_sign_in_normal)
        binding.secondTab.setBackgroundResource(R.drawable.circle_shape_sign_in_normal)
        binding.thirdTab.setBackgroundResource(R.drawable.circle_shape_sign_in_normal)

        binding.firstTabText.setTextColor(resources.getColor(R.color.circle_sign_in_normal))
        binding.secondTabText.setTextColor(resources.getColor(R.color.circle_sign_in_normal))
        binding.thirdTabText.setTextColor(resources.getColor(R.color.circle_sign_in_normal))

        // 设置选中按钮样式
        when (index) {
            0 -> {
                binding.firstTab.setBackgroundResource(R.drawable.circle_shape_sign_in)
                binding.firstTabText.setTextColor(resources.getColor(R.color.circle_sign_in))
            }
            1 -> {
                binding.secondTab.setBackgroundResource(R.drawable.circle_shape_sign_in)
                binding.secondTabText.setTextColor(resources.getColor(R.color.circle_sign_in))
            }
            2 -> {
                binding.thirdTab.setBackgroundResource(R.drawable.circle_shape_sign_in)
                binding.thirdTabText.setTextColor(resources.getColor(R.color.circle_sign_in))
            }
        }
    }

    /**
     * 提交签到设置
     */
    private fun onSubmitClicked(view: View) {
        var countdownStr = binding.surplusDiaInput.text.toString().trim()
        var m: String = binding.manDiaInput.getText().toString().trim()
        var w: String = binding.womanDiaInput.getText().toString().trim()
        val map = hashMapOf<String, Any>()

        map["userId"] = getUserInfo().id
        // Throws NullPointerException when no circle arrived in the intent.
        map["groupId"] = circle?.id!!
        // Empty fields are sent as the string "0"; other text is sent unchanged as a string, with
        // no numeric check.
        map["surplusDia"] = if (countdownStr.isEmpty()) "0" else countdownStr
        map["manDia"] = if (m.isEmpty()) "0" else m
        map["woManDia"] = if (w.isEmpty()) "0" else w

        // Task types are the tab index plus one: selectedTab 1 gives taskType 2, and any value
        // other than 0 or 1 gives 3.
        val taskType = when (selectedTab) {
            0 -> 1
            1 -> 2
            else -> 3
        }
        map["taskType"] = taskType
        map["taskContent"] = ""
        viewModel.submitSignInSetting(map)

    }
}
