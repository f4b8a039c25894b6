/*
 * Builds and immediately shows a single-input dialog. Its binding is handed back so the caller can
 * read the text and wire the confirm button.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogInputBinding;

/**
 * 输入弹窗：标题、输入框、确定；建好即显示，确定按钮由调用方设置
 */
public class InputDialog {

    private final DialogInputBinding binding;
    private final AlertDialog dialog;

    /**
     * Unlike GiftDialog and NoticeDialog, this shows the dialog in the constructor, so the caller
     * must not call show() again.
     */
    public InputDialog(Activity activity) {
        binding = DialogInputBinding.inflate(activity.getLayoutInflater());
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        dialog.show();
    }

    public DialogInputBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
