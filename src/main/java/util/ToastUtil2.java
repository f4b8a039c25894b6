/*
 * Shows a short Toast through the application instance, so callers need no Activity; call it on
 * the main thread.
 */
package util;

import android.widget.Toast;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

/**
 * 短提示
 */
public final class ToastUtil2 {

    private ToastUtil2() {
    }

    public static void show(String text) {
        Toast.makeText(BaseAppLication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
