/*
 * Builds a low-balance alert whose positive button calls the listener. The listener is read at
 * click time, so it can be set after construction. With no listener, both buttons only close the
 * dialog. The caller shows it via getDialog().
 */
package helpers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * 余额不足的提示：确认后由调用方去充值
 */
public class ChargeDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private OnConfirmListener listener;

    public ChargeDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setMessage("金币不足，请先充值")
                .setPositiveButton("去充值", (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", null).create();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
