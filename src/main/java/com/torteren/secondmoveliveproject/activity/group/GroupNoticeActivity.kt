/*
 * Screen for editing a group's notice title and content. onCreate inflates the binding, creates
 * the view model and subscribes to its update result, wires the click listeners, then fills both
 * fields from the GroupInfoBean passed as the "data" intent extra. Save sends the trimmed fields
 * with the group and user ids to the view model. A result with code 0 copies the text into the
 * held bean, posts it on the default EventBus and closes the page; any other code toasts the
 * returned msg.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.os.Bundle
import androidx.lifecycle.Observer
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoChangeEvent
import databinding.GroupNoticeBinding
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.FunctionAdapter
import util.ToastUtil2
import viewmodel.GroupNoticeViewModel

/** 编辑公会公告页面 */
class GroupNoticeActivity : BaseActivityNew() {

    private lateinit var binding: GroupNoticeBinding
    private lateinit var viewModel: GroupNoticeViewModel
    private var groupInfo: GroupInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.titleBar)

        // viewModel is only assigned inside observeViewModel, and the save listener reads it when
        // tapped.
        observeViewModel()
        setListeners()
        initView()
        initData()
    }

    fun initView() {}

    fun setListeners() {
        binding.ivBack.setOnClickListener { finish() }

        // Save the edited notice of the group
        binding.tvSave.setOnClickListener {
            // These trimmed values are what gets sent; the success handler reads and trims the
            // fields again rather than reusing them.
            val noticeTitle = binding.etTitle.text.toString().trim()
            val noticeContent = binding.etContent.text.toString().trim()
            // The loading indicator shown here is hidden by the update-result observer on both
            // success and failure.
            showLoading()
            viewModel.updateNotice(
                groupInfo!!.id.toString(),
                getUserInfo().id.toString(),
                noticeTitle,
                noticeContent
            )
        }
    }

    fun observeViewModel() {
        viewModel = GroupNoticeViewModel()
        viewModel.getUpdateResult().observe(this, NoticeCallbackAdapter {
            hideLoading()
            // On a non-zero code the page stays open with the edited text, so the user can save
            // again.
            if (it.code == 0) {
                groupInfo!!.noticeTitle = binding.etTitle.text.toString().trim()
                groupInfo!!.noticeContent = binding.etContent.text.toString().trim()
                EventBus.getDefault().post(GroupInfoChangeEvent(groupInfo))
                ToastUtil2.show("公告更新成功")
                finish()
            } else {
                ToastUtil2.show(it.msg)
            }
        })
    }

    @Suppress("DEPRECATION")
    fun initData() {
        // Without a "data" extra, groupInfo stays null and both fields start empty.
        val extra = intent.getSerializableExtra("data")
        if (extra != null) {
            groupInfo = extra as GroupInfoBean
            // A null title or content is shown as empty text.
            binding.etTitle.setText(if (groupInfo!!.noticeTitle == null) "" else groupInfo!!.noticeTitle)
            binding.etContent.setText(if (groupInfo!!.noticeContent == null) "" else groupInfo!!.noticeContent)
        }
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    /**
     * Adapts a lambda to a LiveData Observer. Equality and hashCode go through the wrapped
     * function, so two adapters around the same lambda compare equal.
     */
    private class NoticeCallbackAdapter(
        private val function: (WrapperBean<out Any>) -> Unit
    ) : Observer<WrapperBean<out Any>>, FunctionAdapter {
        override fun onChanged(value: WrapperBean<out Any>) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) {
                getFunctionDelegate() == other.getFunctionDelegate()
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }
}
