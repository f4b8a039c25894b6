package com.torteren.secondmoveliveproject.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;

import java.util.List;

/**
 * Java 页面基类：setContentView(getLayoutId())，然后 initData()，再 initView()
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;
    /** 当前登录用户（本地缓存 USER_DATA_BEAN 中 states 为 1 的一行），回到页面时重新读取 */
    public UserDataBean userDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    /**
     * 状态栏文字颜色：true 为深色文字（浅色状态栏）
     */
    public void setStatusBarLightMode(boolean light) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 重新读取当前登录用户
     */
    public void refreshState() {
        List<UserDataBean> list = DaoMaster.newDevSession(this, "USER_DATA_BEAN").getUserDataBeanDao()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        userDataBean = list.isEmpty() ? null : list.get(0);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * 显示加载框
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
