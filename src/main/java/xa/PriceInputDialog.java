/*
 * Builds a single-choice AlertDialog whose three options sit above a numeric price field. On the
 * confirm tap it passes the chosen option's text and the trimmed price text to the listener. Set
 * the title, default price and listener first, then call build.
 */
package xa;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * 开启方式弹窗：免费开启、付费开启（填价格）、开通守护开启，确定后回调所选与价格
 */
public class PriceInputDialog {

    public interface OnSelectListener {
        void onSelect(String str, String price);
    }

    private static final String[] ITEMS = {"免费开启", "付费开启", "开通守护开启"};

    private final AlertDialog.Builder builder;
    private final EditText price;
    /**
     * Starts at 0 to match the item preselected in setSingleChoiceItems, so confirming without
     * touching the list reports the first option.
     */
    private int checked;
    private OnSelectListener listener;

    public PriceInputDialog(Context context) {
        price = new EditText(context);
        price.setId(android.R.id.edit);
        price.setHint("付费开启的价格");
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The price is read at the confirm tap and sent whichever option is chosen, so the free
        // option still carries whatever text the field holds. The listener field is also read only
        // at that tap.
        builder = new AlertDialog.Builder(context).setView(price).setNegativeButton("取消", null)
                .setSingleChoiceItems(ITEMS, 0, (d, which) -> checked = which)
                .setPositiveButton("确定", (d, which) -> listener.onSelect(ITEMS[checked], price.getText().toString().trim()));
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    /** 价格先填 0 */
    public void setDefaultPrice() {
        price.setText("0");
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
