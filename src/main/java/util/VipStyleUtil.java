/*
 * Colours a nickname red only when isVip is exactly "1"; null or any other value gets the other
 * colour.
 */
package util;

import android.graphics.Color;
import android.widget.TextView;

/**
 * 会员的昵称显示为红色
 */
public final class VipStyleUtil {

    private VipStyleUtil() {
    }

    public static void applyVipStyle(String isVip, TextView nick) {
        nick.setTextColor("1".equals(isVip) ? Color.parseColor("#F24848") : Color.parseColor("#333333"));
    }
}
