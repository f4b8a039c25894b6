/*
 * Wraps an inflated tip layout in a dialog; callers fill its views through getBinding and show it
 * through getDialog. The button layout is chosen at show time, so text set on tvLeft before show()
 * decides between the two-button row and the single confirm button.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogTipBinding;

/**
 * 提示弹窗：调用方设置内容与确认按钮，并自行 show()。
 * 调用方给 tvLeft 设了文字时改为左右两个按钮，tvRight 点了即关闭
 */
public class TipDialog {

    private final DialogTipBinding binding;
    private final AlertDialog dialog;

    public TipDialog(Activity activity) {
        binding = DialogTipBinding.inflate(activity.getLayoutInflater());
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        // Deciding in the show listener rather than the constructor lets callers set tvLeft after
        // construction. An empty tvLeft leaves only tvConfirm visible.
        dialog.setOnShowListener(d -> {
            boolean twoButtons = binding.tvLeft.getText().length() > 0;
            binding.llButtons.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
            binding.tvConfirm.setVisibility(twoButtons ? View.GONE : View.VISIBLE);
        });
        binding.tvRight.setOnClickListener(v -> dialog.dismiss());
    }

    public DialogTipBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
