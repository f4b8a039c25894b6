/*
 * Plain Dialog subclass that forwards the theme to the superclass and adds no behaviour.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用确认弹窗：内容布局由调用方 setContentView 给出
 */
public class ClearMessageDialog extends Dialog {

    public ClearMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
