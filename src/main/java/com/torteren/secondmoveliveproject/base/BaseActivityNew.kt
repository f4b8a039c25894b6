/*
 * Gives Kotlin activities shared helpers: a title bar that extends under a transparent status bar,
 * one reusable blocking loading dialog, the cached user and location, and checks for permissions,
 * network and login. Each check either returns true at once, or starts a side effect (a permission
 * request, a toast or the login page) and returns false, so the caller should stop and try again
 * later. The dialog is made on first use and closed in onDestroy.
 */
package com.torteren.secondmoveliveproject.base

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mj.act.MJLoginActivity
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import util.ToastUtil2

/**
 * Kotlin 页面基类：标题栏、加载框、当前位置、权限检查
 */
open class BaseActivityNew : AppCompatActivity() {

    /** 当前位置：取本地缓存的用户地址；societyShortId、societyName 为经度、纬度 */
    class LocationInfo(val address: String?, val societyShortId: String?, val societyName: String?)

    /**
     * Created lazily by showLoading and reused, so an activity has at most one loading dialog.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * 标题栏：页面铺到状态栏下，标题栏让出状态栏的高度（固定高度的标题栏随之加高）
     */
    fun initTitleBar(view: View) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Reads the system status_bar_height dimension; if the platform has none, id is 0 and the
        // height stays 0, which leaves padding and size unchanged.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        // Only a fixed pixel height (above 0) is enlarged; MATCH_PARENT and WRAP_CONTENT are
        // negative and are skipped. Example: with a 72px status bar, a 144px bar gets 72px more
        // top padding and becomes 216px tall. Each call adds the inset again, so call it once per
        // view.
        view.layoutParams?.takeIf { it.height > 0 }?.let { it.height += height; view.layoutParams = it }
    }

    /** 页面是否启用标题栏（子类可覆盖，基类不读取） */
    open fun isTitleBarEnabled(): Boolean = true

    fun showLoading() {
        showLoading("加载中...")
    }

    /** 显示加载框 */
    fun showLoading(message: String) {
        val dialog = loadingDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            loadingDialog = it
        }
        dialog.setMessage(message)
        // The message is still updated, but nothing is shown once the activity is finishing.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /** 关闭加载框 */
    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** 当前用户（本地缓存的“我的资料”） */
    fun getUserInfo(): MinePersonalBean.DataBean = UserInfoHelper.getUserInfo(this).data

    /** 当前位置（登录用户资料中的地址） */
    fun getLocationInfo(): LocationInfo = BaseActivity.loadUserDataBean(this).let { LocationInfo(it?.address, it?.lon, it?.lat) }

    /** 读图片 */
    fun checkStoragePermission(): Boolean = checkPermission(
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)

    fun checkCameraPermission(): Boolean = checkPermission(Manifest.permission.CAMERA)

    /** 录音 */
    fun checkAudioPermission(): Boolean = checkPermission(Manifest.permission.RECORD_AUDIO)

    /** 已授权返回 true；未授权则向用户申请并返回 false */
    private fun checkPermission(permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // Request code 100 is shared by all three checks, so the result callback cannot tell them
        // apart by code. The answer arrives later, which is why this returns false now.
        ActivityCompat.requestPermissions(this, arrayOf(permission), 100)
        return false
    }

    /** 有网络返回 true；没有则提示 */
    fun checkNetwork(): Boolean {
        // A missing active network gives null, which is not equal to true, so it counts as
        // offline.
        if (getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true) {
            return true
        }
        ToastUtil2.show("网络不可用，请检查网络")
        return false
    }

    /** 已登录返回 true；未登录则打开登录页 */
    fun checkLogin(): Boolean {
        if (BaseActivity.loadUserDataBean(this) != null) {
            return true
        }
        // This page stays open underneath the login page.
        startActivity(Intent(this, MJLoginActivity::class.java))
        return false
    }

    override fun onDestroy() {
        // Closed before super so the dialog window does not outlive the activity.
        hideLoading()
        super.onDestroy()
    }
}
