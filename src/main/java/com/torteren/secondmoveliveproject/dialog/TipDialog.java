package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogTipBinding;

/**
 * 提示弹窗：调用方设置内容与确认按钮，并自行 show()
 */
public class TipDialog {

    private final DialogTipBinding binding;
    private final AlertDialog dialog;

    public TipDialog(Activity activity) {
        binding = DialogTipBinding.inflate(activity.getLayoutInflater());
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
    }

    public DialogTipBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
