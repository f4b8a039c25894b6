/*
 * Builds a dialog from the tip layout with the given message and the confirm label already set.
 * The caller attaches the confirm click and shows the dialog. The caller must also dismiss it,
 * because nothing here closes it.
 */
package popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogTipBinding;

/**
 * 结果弹窗：显示服务器回的文字，确认按钮由调用方处理；调用方自行 show()
 */
public class ResultDialog {

    private final DialogTipBinding binding;
    private final AlertDialog dialog;

    public ResultDialog(Activity activity, String message) {
        binding = DialogTipBinding.inflate(activity.getLayoutInflater());
        binding.tvContent.setText(message);
        binding.tvConfirm.setText("确定");
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
    }

    public DialogTipBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
