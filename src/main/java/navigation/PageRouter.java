/*
 * Starts the main page or one of the two login pages from the given activity. None of these
 * methods finishes the calling activity.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.mj.act.MJLoginActivity;
import com.mj.act.MJPhoneCodeLoginActivity;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;

/**
 * 登录相关页面跳转
 */
public final class PageRouter {

    private PageRouter() {
    }

    /** 主页面 */
    public static void toMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** 其他登录方式（验证码登录） */
    public static void toOtherLogin(Activity activity) {
        activity.startActivity(new Intent(activity, MJPhoneCodeLoginActivity.class));
    }

    /** 账号密码登录：回到已打开的登录页 */
    public static void toAccountLogin(Activity activity) {
        // If the login page is already in the task, the pages above it close and that instance
        // receives the intent through onNewIntent instead of being recreated.
        activity.startActivity(new Intent(activity, MJLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
