/*
 * CountDownTimer bound to one TextView and its Activity. Each tick disables the view and shows the
 * whole seconds left. The finish makes the view clickable again and shows the text chosen at
 * construction.
 */
package util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复
 */
public class SmsCountDownTimer extends CountDownTimer {

    private final Activity activity;
    private final TextView textView;
    private final CharSequence finishedText;

    public SmsCountDownTimer(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        this(activity, millisInFuture, countDownInterval, textView, false);
    }

    /**
     * @param resend true 时结束后显示“重新获取”，否则恢复原文字
     */
    public SmsCountDownTimer(Activity activity, long millisInFuture, long countDownInterval, TextView textView, boolean resend) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        // Captured when the timer is built, so with resend false the view's text at that moment
        // comes back afterwards.
        this.finishedText = resend ? "重新获取" : textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        textView.setClickable(false);
        // Rounds up: 4500 ms left gives 5499 / 1000 = 5, shown as "5s"; 4000 ms gives 4.
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText(finishedText);
    }
}
