/*
 * Text view used as an empty-list notice, with its text centred from construction; showEmpty sets
 * a fixed no-comments message. Only the two-argument constructor exists, which is the one layout
 * inflation uses.
 */
package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 列表为空时的提示
 */
public class StateLayout extends AppCompatTextView {

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showEmpty() {
        setText("暂无评论");
    }
}
