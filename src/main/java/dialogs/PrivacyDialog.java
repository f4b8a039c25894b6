/*
 * Shows a dialog where the user picks public or paid viewing for a post and enters a price. On
 * confirm it writes the choice into the given request in place, then passes that same object to
 * the listener. The listener is read only when the button is pressed, so it can be set after
 * construction. The caller shows the dialog through getDialog().
 */
package dialogs;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest;

/**
 * 帖子的公开设置：公开，或付费查看并填价格；确定后写进请求并回调。调用方自行 show()
 */
public class PrivacyDialog {

    public interface OnSubmitListener {
        void onSubmit(CircleDynamicRequest bean);
    }

    private final AlertDialog dialog;
    private OnSubmitListener listener;

    public PrivacyDialog(Activity activity, CircleDynamicRequest request) {
        EditText price = new EditText(activity);
        price.setHint("价格（元）");
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A one-slot array lets the click lambdas change the choice. A visibility of 2 starts on
        // paid (index 1); any other value starts on public (index 0).
        int[] choice = {request.visibility == 2 ? 1 : 0};
        price.setText(choice[0] == 1 ? request.price : "");
        dialog = new AlertDialog.Builder(activity).setTitle("公开设置").setView(price)
                .setSingleChoiceItems(new String[]{"公开", "付费查看"}, choice[0], (d, which) -> choice[0] = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // Maps the index back to visibility: public 0 gives 1, paid 1 gives 2. A paid
                    // price is the trimmed text, which may be empty; a public price is "0". Cancel
                    // leaves the request untouched.
                    request.visibility = choice[0] + 1;
                    request.price = choice[0] == 1 ? price.getText().toString().trim() : "0";
                    if (listener != null) {
                        listener.onSubmit(request);
                    }
                }).create();
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
