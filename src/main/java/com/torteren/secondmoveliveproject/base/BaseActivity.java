/*
 * Base for the app's Java screens. onCreate loads the logged-in user, sets the layout from
 * getLayoutId(), calls initData() before initView() and registers with EventBus last, and onResume
 * reloads the user. It also holds shared helpers for the title bar, status bar, loading dialog,
 * runtime permissions, full screen, gift playback and gift downloads, plus static helpers that
 * read the cached user and log out on an expired token.
 */
package com.torteren.secondmoveliveproject.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.view.GiftView;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import util.FileUtil;

/**
 * Java 页面基类：setContentView(getLayoutId())，然后 initData()，再 initView()；页面存在期间接收 EventBus 事件
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;
    private GiftView giftView;
    /** 当前登录用户（本地缓存 USER_DATA_BEAN 中 states 为 1 的一行），回到页面时重新读取 */
    public UserDataBean userDataBean;
    /** 本地缓存的用户表 */
    public UserDataBeanDao userDataBeanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and the init hooks so that initData and initView can already read
        // userDataBean.
        refreshState();
        setContentView(getLayoutId());
        initData();
        initView();
        // Registers only after both init hooks, so no event reaches a half-built page. EventBus
        // refuses a class without any @Subscribe method, which the empty onMessageEvent satisfies;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return so that changes other screens made to the cached user show up
        // here.
        refreshState();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    /**
     * 事件总线的默认接收方法（每个页面都注册，子类按需接收具体事件）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    /**
     * 标题栏（布局中 include 的 layout_title_bar）：标题、右侧文字（为空则隐藏）、是否显示返回
     */
    public void setTitleBar(String title, String rightText, boolean showBack) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView right = findViewById(R.id.tilt_right_tv);
        right.setText(rightText);
        // A null or empty right text hides the view entirely instead of leaving it blank.
        right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        View back = findViewById(R.id.rl_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The back view always finishes the page, even while it is hidden.
        back.setOnClickListener(v -> finish());
    }

    /**
     * 通用页面设置：浅色状态栏
     */
    public void initCommonView() {
        setStatusBarLightMode(true);
    }

    /**
     * 状态栏文字颜色：true 为深色文字（浅色状态栏）
     */
    public void setStatusBarLightMode(boolean light) {
        View decorView = getWindow().getDecorView();
        // Read-modify-write changes only the light-status-bar bit (set with |=, cleared with &= ~)
        // and keeps every other system UI flag.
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
        // Opens a new session on the USER_DATA_BEAN database on each call.
        userDataBeanDao = DaoMaster.newDevSession(this, "USER_DATA_BEAN").getUserDataBeanDao();
        userDataBean = loadUserDataBean(this);
    }

    /**
     * 本地缓存中当前登录的用户，未登录为 null
     */
    public static UserDataBean loadUserDataBean(Context context) {
        // The logged-in user is the row whose States equals 1. If several match, the first in
        // query order wins, and if none match the result is null.
        List<UserDataBean> list = DaoMaster.newDevSession(context, "USER_DATA_BEAN").getUserDataBeanDao()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 登录已失效（接口返回 1001）：清除本地用户与设置，关闭所有页面，打开快捷登录
     */
    public static void handleTokenExpired(Activity activity) {
        // Order matters: local user rows and preferences are wiped first, then all tracked pages
        // finish, and only then does quick login start. It is created after the list was cleared,
        // so it stays open.
        DaoMaster.newDevSession(activity, "USER_DATA_BEAN").getUserDataBeanDao().deleteAll();
        SharedPreferencesUtils.SharedPreRemove(activity);
        AppManager.finishAllActivity();
        activity.startActivity(new Intent(activity, QuickLoginActivity.class));
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * 显示加载框
     */
    public void showLoading(String message) {
        // One dialog per page is created lazily and then reused, and back or outside taps cannot
        // dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // Skips show() on a finishing page, whose window may already be going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void hideLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and dismisses the dialog before the window is torn down.
        EventBus.getDefault().unregister(this);
        hideLoading();
        super.onDestroy();
    }

    public boolean checkCameraPermission() {
        return checkPermission(Manifest.permission.CAMERA);
    }

    /** 选图片前：读图片的权限 */
    public boolean checkPermissions() {
        return checkStoragePermission();
    }

    /** 读图片 */
    public boolean checkStoragePermission() {
        // From API 33 image access uses READ_MEDIA_IMAGES, and older versions use
        // READ_EXTERNAL_STORAGE.
        return checkPermission(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** 读视频 */
    public boolean checkVideoPermission() {
        return checkPermission(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 已授权返回 true；未授权则向用户申请并返回 false
     */
    private boolean checkPermission(String permission) {
        // Returns false right after asking. The user's answer arrives later through the permission
        // result callback with request code 100, so callers must try again then.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        return false;
    }

    /** true：隐藏状态栏，内容铺满屏幕 */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** 礼物动画的播放区（每个页面一个） */
    public GiftView getGiftView() {
        // Created once per page on first use and reused afterwards.
        if (giftView == null) {
            giftView = new GiftView(this);
        }
        return giftView;
    }

    /**
     * 把礼物动画下载到 BaseConstants.Save_gift_path，下次送出时播放
     */
    public void downloadGift(String url) {
        // The file name comes from FileUtil.fileNameOf(url), inside BaseConstants.Save_gift_path.
        File file = new File(BaseConstants.Save_gift_path, FileUtil.fileNameOf(url));
        EasyHttp.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread. It writes only on a 2xx response and when the
                // folder exists or could be made, otherwise nothing is saved, and onFailure
                // ignores errors.
                if (response.isSuccessful() && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                    Files.write(file.toPath(), response.body().bytes());
                }
                // Closing releases the connection whether or not the file was written.
                response.close();
            }
        });
    }
}
