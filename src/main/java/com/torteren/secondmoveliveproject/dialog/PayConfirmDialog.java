/*
 * Static helper that shows the payment choice dialog with the amount prefixed by the yuan sign.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xttxqq.slpp.R;

/**
 * 确认支付：显示金额，选微信或支付宝
 */
public final class PayConfirmDialog {

    private PayConfirmDialog() {
    }

    /**
     * Shows the dialog at once and returns it; price "9.9" displays "￥9.9". Each option dismisses
     * before calling the listener. No cancel listener is set, so closing the dialog any other way
     * reports nothing.
     */
    public static AlertDialog show(Activity activity, String price, PayConfirmListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_pay_confirm, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        ((TextView) view.findViewById(R.id.tv_pay_price)).setText("￥" + price);
        view.findViewById(R.id.tv_wx_pay).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onWxPay();
        });
        view.findViewById(R.id.tv_ali_pay).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAliPay();
        });
        dialog.show();
        return dialog;
    }

    /**
     * One callback per payment option.
     */
    public interface PayConfirmListener {
        void onWxPay();

        void onAliPay();
    }
}
