/*
 * Base for fragments that inflate getLayoutId() and then run bindViews, initData and initView, in
 * that order, each time the view is created, so views are found before data and setup use them. It
 * also holds a lazily made loading dialog and rereads the logged-in user on every resume.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，然后 bindViews()、initData()、initView()
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog loadingDialog;
    /** 当前登录用户（本地缓存中 states 为 1 的一行），回到页面时重新读取 */
    public UserDataBean userDataBean;

    public abstract int getLayoutId();

    public abstract void bindViews(View contentView);

    public abstract void initData();

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before the first onResume, so userDataBean is still null inside the
        // first bindViews, initData and initView.
        userDataBean = BaseActivity.loadUserDataBean(requireContext());
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // requireContext throws when the fragment is not attached, so call this only while it
            // is attached.
            loadingDialog = new ProgressDialog(requireContext());
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog field survives onDestroyView and is reused if the view is created again.
        hideLoading();
        super.onDestroyView();
    }
}
