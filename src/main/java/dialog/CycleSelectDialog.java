/*
 * A three-row list dialog whose tap closes it and reports the chosen row as a cycle code to the
 * listener, which is read at tap time.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 收费周期：1 月，2 年，3 一次性付费；点选即关闭并回调
 */
public class CycleSelectDialog {

    public interface CycleSelectListener {
        void onCycleSelected(int type);
    }

    private final AlertDialog dialog;
    private CycleSelectListener listener;

    public CycleSelectDialog(Context context) {
        dialog = new AlertDialog.Builder(context).setItems(new String[]{"月", "年", "一次性付费"}, (d, which) -> {
            if (listener != null) {
                // which is the zero-based row, so adding 1 maps month to 1, year to 2 and one-time
                // payment to 3.
                listener.onCycleSelected(which + 1);
            }
        }).create();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setListener(CycleSelectListener listener) {
        this.listener = listener;
    }
}
