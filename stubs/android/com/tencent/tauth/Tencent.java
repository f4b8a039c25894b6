package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (not served here; no QQ app can be had): it keeps the last share
 * asked of it and answers that QQ is not installed.
 */
public class Tencent {
    /** The last share's parameters (targetUrl, title, summary, ...). */
    public static Bundle lastShare;
    private static boolean permissionGranted;
    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        listener.onError(new UiError(-6, permissionGranted ? "QQ未安装" : "未授权"));
    }
}
