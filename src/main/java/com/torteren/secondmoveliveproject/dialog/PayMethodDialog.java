package com.torteren.secondmoveliveproject.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import databinding.DialogPayMethodBinding;

/**
 * 单选弹窗：标题加一行一个选项；设好选项即显示，点选后关闭并回调
 */
public class PayMethodDialog {

    public interface OnPayMethodSelectedListener {
        void onSelected(@NonNull String item);
    }

    private final Context context;
    private final DialogPayMethodBinding binding;
    private final AlertDialog dialog;
    private OnPayMethodSelectedListener listener;

    public PayMethodDialog(Context context) {
        this.context = context;
        binding = DialogPayMethodBinding.inflate(LayoutInflater.from(context));
        dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).create();
    }

    public DialogPayMethodBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setItems(List<String> items) {
        binding.llItems.removeAllViews();
        for (String item : items) {
            TextView view = new TextView(context);
            view.setText(item);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 32, 0, 32);
            view.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(item);
                }
            });
            binding.llItems.addView(view);
        }
        dialog.show();
    }

    public void setOnPayMethodSelectedListener(OnPayMethodSelectedListener listener) {
        this.listener = listener;
    }
}
