/*
 * Shows a paged list of CoupleBean items in a RecyclerView with pull-to-refresh and load-more.
 * loadCouples creates and observes the view model, then requests page 1. Refresh resets page to 1
 * and load-more increments it, and both then call load. Every result comes back through the one
 * observer, which ends both indicators and reads the shared page field to decide whether to
 * replace the list or append to it.
 */
package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.CoupleBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import adapter.CoupleListAdapter
import viewmodel.CoupleListViewModel
import util.ToastUtil2
import databinding.ActivityCoupleListBinding

class CoupleListActivity : BaseActivityNew() {

    lateinit var viewModel: CoupleListViewModel
    lateinit var binding : ActivityCoupleListBinding
    private lateinit var adapter: CoupleListAdapter
    /**
     * The last page requested. The observer reads it to tell a first page from a later one, so it
     * must be updated before load is called.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoupleListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        // setupViews runs first so the adapter exists before any result reaches the observer;
        // viewModel is assigned only inside loadCouples, and the refresh and load-more listeners
        // rely on that assignment.
        loadCouples()
    }

    private fun setupViews() {
        adapter = CoupleListAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.backButton.setOnClickListener(::onCloseClicked)

        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        binding.refreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        viewModel.load(page)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        ++page
        viewModel.load(page)
    }

    private fun loadCouples() {
        viewModel = CoupleListViewModel()
        viewModel.data.observe(this) { bean: WrapperBean<ArrayList<CoupleBean>> ->
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()

                // A non-zero code shows bean.msg and leaves the current items unchanged; a failed
                // later page is asked for again by the next load-more.
                if (bean.code==0){
                    // the first page replaces the list, later pages append to it
                    if (page==1){
                        adapter.items.clear()
                    }

                    adapter.items.addAll(bean.data)
                    adapter.notifyDataSetChanged()
                }else{
                    // Example: a request for page 3 fails, page drops back to 2, and the next
                    // load-more increments it to 3 again.
                    if (page > 1) page--
                    ToastUtil2.show(bean.msg)
                }
        }

        viewModel.load(page)
    }
}
