/*
 * Wraps an alert dialog whose whole content is the inflated binding. The caller fills in texts and
 * click handlers through getBinding() and shows or dismisses the dialog through getDialog(),
 * because nothing here does either.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogWechatUnlockBinding;

/**
 * 付费查看圈主微信的弹窗：调用方设置文字与解锁按钮，并自行 show()
 */
public class WechatUnlockDialog {

    private final DialogWechatUnlockBinding binding;
    private final AlertDialog dialog;

    public WechatUnlockDialog(Activity activity) {
        binding = DialogWechatUnlockBinding.inflate(activity.getLayoutInflater());
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
    }

    public DialogWechatUnlockBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
