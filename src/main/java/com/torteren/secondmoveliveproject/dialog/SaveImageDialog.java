/*
 * Shows a one-row menu whose row calls the listener's onSave; the listener is called without a
 * null check, and the list dialog closes itself after the tap.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 长按图片后的“保存图片”选项
 */
public class SaveImageDialog {

    public interface OnSaveListener {
        void onSave();
    }

    public static void show(Context context, OnSaveListener listener) {
        new AlertDialog.Builder(context).setItems(new String[]{"保存图片"}, (d, which) -> listener.onSave()).show();
    }
}
