/*
 * Single-column picker dialog: setData loads strings into a NumberPicker, and the confirm button
 * passes the string at the picker's current index to the listener. Cancel, an empty list or a
 * missing listener reports nothing.
 */
package dialogs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列选择弹窗：滚动选中一项，确定后回调该项
 */
public class OptionPickerDialog {

    public interface OnSelectListener {
        void onSelect(String item);
    }

    private final NumberPicker picker;
    private final AlertDialog dialog;
    private List<String> data = new ArrayList<>();
    private OnSelectListener listener;

    public OptionPickerDialog(Context context) {
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // soft keyboard does not open and values cannot be typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dialog = new AlertDialog.Builder(context).setView(picker).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (!data.isEmpty() && listener != null) {
                        listener.onSelect(data.get(picker.getValue()));
                    }
                }).create();
    }

    public void setData(List<String> data) {
        this.data = data;
        // Dropping the old labels first keeps the range change from being checked against a label
        // array of the previous length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three items give the range 0 to 2. An empty list gets 0 to 0 with a single blank label,
        // and the isEmpty check on confirm keeps that blank from being reported.
        picker.setMaxValue(Math.max(data.size() - 1, 0));
        picker.setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /** 弹窗后面的页面调暗 */
    public void setDimAmount() {
        // The window exists here because the dialog was created in the constructor.
        dialog.getWindow().setDimAmount(0.5f);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
