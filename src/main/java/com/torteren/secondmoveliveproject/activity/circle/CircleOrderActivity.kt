/*
 * Lists the orders of one circle: initData reads the CircleBean from the "data" extra and asks
 * CircleViewModel for page `page` of `pageSize` orders for the current user and that circle. The
 * orderResult observer passes each reply to CircleOrderAdapter. observeOrders runs first in
 * onCreate because it creates viewModel, which initData then uses.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import oa.CircleOrderAdapter
import rb.CircleViewModel
import util.ToastUtil2
import wa.CircleOrderBinding

/**
 * 圈子订单列表
 */
class CircleOrderActivity : BaseActivityNew() {
    
    private lateinit var binding: CircleOrderBinding
    private lateinit var viewModel: CircleViewModel
    private var bean: CircleBean? = null
    private lateinit var adapter: CircleOrderAdapter
    /**
     * Sent to fetchOrders; the observer also reads it to decide whether a reply replaces or
     * extends the list.
     */
    private var page = 1
    private var pageSize = 20
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)
        
        observeOrders()
        setListeners()
        initView()
        initData()
    }
    
    fun initData() {
        val data = intent.getSerializableExtra("data")
        // The cast only happens when the extra is present.
        if (data != null) {
            bean = data as CircleBean
        }
        viewModel.fetchOrders(page, pageSize, getUserInfo().id.toString(), bean!!.id.toString())
    }
    
    fun initView() {
        adapter = CircleOrderAdapter()
        binding.orderList.adapter = adapter
        binding.orderList.layoutManager = LinearLayoutManager(this)
    }
    
    private fun setListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
    }
    
    private fun onBackClick(v: View) {
        finish()
    }
    
    private fun observeOrders() {
        viewModel = CircleViewModel()
        viewModel.orderResult.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                // Page 1 replaces the adapter contents through setData, and any later page is
                // appended to adapter.data. notifyDataSetChanged then redraws the whole list in
                // either case.
                if (page == 1) {
                    adapter.setData(wrapper.data)
                } else {
                    adapter.data.addAll(wrapper.data)
                }
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil2.show(wrapper.msg)
            }
        }
    }
}
