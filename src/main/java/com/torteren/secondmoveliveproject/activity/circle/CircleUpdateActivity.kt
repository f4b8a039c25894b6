/*
 * Shows how far a circle is toward its post and member targets and counts down the time until it
 * is destroyed. initData fills the progress texts from the CircleBean in the "data" extra and
 * posts the first tick a minute later. setupHandler's handler then lowers destroyTime by a minute
 * per tick and redraws days, hours and minutes. onDestroy clears any pending tick.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import databinding.ActivityCircleUpdateBinding

/**
 * 功能：展示圈子达标进度与销毁倒计时
 */
class CircleUpdateActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleUpdateBinding

    //刷新时间Handler
    var refreshHandler: Handler? = null
        private set

    //数据
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        initWidgets()
        // Must run before initData, since initData posts through refreshHandler and a still-null
        // handler means the countdown never starts.
        setupHandler()
        initView()
        initData()
    }

    fun initData() {
        intent.getSerializableExtra("data")?.let {
            circle = it as CircleBean
            binding.trendsNumText.setText("${circle!!.trendsNum}/")
            binding.complianceTrendsText.setText(circle!!.complianceTrends.toString())
            binding.userNumText.setText("${circle!!.userNum}/")
            binding.complianceUserText.setText(circle!!.complianceUser.toString())
            binding.countLimitText.setText("1.数量提示 突破${circle!!.countNum}人限制")
            // destroyTime is split as seconds: 90061 gives 90061 / 86400 = 1 day, (90061 % 86400)
            // / 3600 = 1 hour and 3661 % 3600 / 60 = 1 minute; leftover seconds are dropped.
            binding.daysText.setText((circle!!.destroyTime / (24 * 3600)).toString())
            binding.hoursText.setText(((circle!!.destroyTime % (24 * 3600)) / 3600).toString())
            binding.minutesText.setText((((circle!!.destroyTime % (24 * 3600)) % 3600) / 60).toString())
            refreshHandler?.sendEmptyMessageDelayed(0, 60 * 1000L)
        }
    }

    fun initView() {

    }

    fun initWidgets() {
    }

    fun setupHandler() {
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }
        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage can update views directly.
        refreshHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                circle?.let {
                    // Subtracts 60 to match the one-minute delay between ticks, stopping at 0.
                    it.destroyTime = maxOf(0L, it.destroyTime - 60)
                    binding.daysText.setText((it.destroyTime / (24 * 3600)).toString())
                    binding.hoursText.setText(((it.destroyTime % (24 * 3600)) / 3600).toString())
                    binding.minutesText.setText((((it.destroyTime % (24 * 3600)) % 3600) / 60).toString())
                    println("-----> ${it.destroyTime}")
                }
                // Reposts itself each tick, so the countdown keeps running while the activity
                // exists; onDestroy removes the pending tick.
                refreshHandler?.sendEmptyMessageDelayed(0, 60 * 1000L)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message, which stops the self-reposting tick.
        refreshHandler?.removeCallbacksAndMessages(null)
    }

    private fun onBackClicked(view: View) = finish()
}
