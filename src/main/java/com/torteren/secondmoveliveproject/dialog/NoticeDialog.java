/*
 * Builds a notice dialog without showing it. setContent fills the text, and the caller wires the
 * button and shows the dialog.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogNoticeBinding;

/**
 * 圈子公告弹窗：调用方设置确认按钮，并自行 show()
 */
public class NoticeDialog {

    private final DialogNoticeBinding binding;
    private final AlertDialog dialog;

    public NoticeDialog(Activity activity) {
        binding = DialogNoticeBinding.inflate(activity.getLayoutInflater());
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
    }

    /**
     * Can be called before or after showing, since it writes straight into the bound views.
     */
    public void setContent(String title, String content) {
        binding.tvTitle.setText(title);
        binding.tvContent.setText(content);
    }

    public DialogNoticeBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
