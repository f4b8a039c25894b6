/*
 * Builds and shows the agreement consent dialog. Link and button clicks are routed to a caller's
 * listener.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.xttxqq.slpp.R;

/**
 * 用户协议与隐私协议确认弹窗
 */
public class AgreementDialog {

    private final Activity activity;

    public AgreementDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog right away and returns it. Both links call the listener and leave the
     * dialog open. Disagree only dismisses, with no callback. Agree dismisses first and then calls
     * onAgree, so whatever onAgree opens is not hidden by this dialog. The view is inflated with a
     * null parent, since the AlertDialog supplies the window.
     */
    public AlertDialog show(AgreementListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_agreement, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> listener.onOpenUserAgreement());
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> listener.onOpenPrivacyAgreement());
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAgree();
        });
        dialog.show();
        return dialog;
    }

    /**
     * Callbacks for consent and the two document links.
     */
    public interface AgreementListener {
        void onAgree();

        void onOpenUserAgreement();

        void onOpenPrivacyAgreement();
    }
}
