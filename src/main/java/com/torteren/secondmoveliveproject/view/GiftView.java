/*
 * Placeholder gift display: a large red heart is shown, and 2000 ms later the view removes itself
 * from its parent and sets the global canPlayGift flag back to true.
 */
package com.torteren.secondmoveliveproject.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

/**
 * 礼物动画的播放区。SVGA 动画在这里渲染不了（没有可用的 SVGA 播放库），所以只显示一颗心约 2 秒，
 * 然后移除自己，让下一个礼物可以播放
 */
public class GiftView extends TextView {

    public GiftView(Context context) {
        super(context);
        setTextColor(Color.parseColor("#F24848"));
        setTextSize(28);
    }

    /** url：动画地址；localPath：已下载到本地的文件 */
    public void playGift(String url, String localPath) {
        setText("❤");
        postDelayed(() -> {
            // The parent check lets the callback run when the view has no parent, and canPlayGift
            // is restored in either case.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            BaseAppLication.canPlayGift = true;
        }, 2000);
    }
}
