/*
 * Edits a circle's notice title and content: the CircleBean passed under the "data" extra fills
 * both inputs, and the submit button sends the trimmed text with the circle and current user ids
 * through CircleViewModel. observeNoticeResult has to run before anything calls submitNotice,
 * because it is where viewModel is created. When the result code is 0, the bean takes the new
 * text, is posted as a CircleInfoChangeEvent on the default EventBus, and the screen closes. Any
 * other code shows the returned message and leaves the edits in place.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import org.greenrobot.eventbus.EventBus
import rb.CircleViewModel
import util.ToastUtil2
import wa.CircleNoticeBinding

/**
 * 圈子公告
 */
class CircleNoticeActivity : BaseActivityNew() {
    
    private lateinit var binding: CircleNoticeBinding
    private lateinit var viewModel: CircleViewModel
    private var bean: CircleBean? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)
        
        observeNoticeResult()
        setListeners()
        initView()
        initData()
    }
    
    fun initData() {
        // A missing extra leaves bean null and both inputs empty, and null notice fields are shown
        // as empty strings.
        bean = intent.getSerializableExtra("data") as CircleBean?
        bean?.let {
            binding.titleInput.setText(it.noticeTitle ?: "")
            binding.contentInput.setText(it.noticeContent ?: "")
        }
    }
    
    fun initView() {
        
    }
    
    private fun setListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
    }
    
    private fun onBackClick(v: View) {
        finish()
    }
    
    private fun onSubmitClick(v: View) {
        val title = binding.titleInput.text.toString().trim()
        val content = binding.contentInput.text.toString().trim()
        
        showLoading()
        // Loading stays visible until the noticeResult observer calls hideLoading, which it does
        // for both success and failure codes.
        viewModel.submitNotice(bean!!.id.toString(), getUserInfo().id.toString(), title, content)
    }
    
    private fun observeNoticeResult() {
        viewModel = CircleViewModel()
        viewModel.noticeResult.observe(this) { wrapper ->
            hideLoading()
            if (wrapper.code == 0) {
                // 更新本地公告并发送圈子信息变更事件
                bean!!.apply {
                    // The inputs are read again when the reply arrives and are trimmed the same
                    // way as in onSubmitClick, so the event carries the text that was sent unless
                    // the fields changed while the request was pending.
                    noticeTitle = binding.titleInput.text.toString().trim()
                    noticeContent = binding.contentInput.text.toString().trim()
                    EventBus.getDefault().post(CircleInfoChangeEvent(this))
                }
                ToastUtil2.show("公告更新成功")
                finish()
            } else {
                ToastUtil2.show(wrapper.msg)
            }
        }
    }
}
