/*
 * Reuses the parent fragment's list logic with its own layout, and connects that layout's refresh
 * view to the parent's paging.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;

import com.mj.frag.PersonalDetailsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xttxqq.slpp.R;

/**
 * 动态广场：所有人的动态，新的在前；自带下拉刷新、上拉加载
 */
public class DynamicListFragment extends PersonalDetailsFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void bindViews(View contentView) {
        super.bindViews(contentView);
        // The layout must contain a view with the id refreshLayout. It is handed to the parent
        // before the pull-down and pull-up gestures are bound to refreshData and loadMoreData.
        SmartRefreshLayout refreshLayout = contentView.findViewById(R.id.refreshLayout);
        setRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadMoreListener(layout -> loadMoreData());
    }
}
