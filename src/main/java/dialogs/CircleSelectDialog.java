/*
 * Builds a scrolling list of circles inside a titled dialog, with one inflated row per CircleBean
 * in list order, showing its head image loaded through ImageLoader and its name. Rows are built
 * once in the constructor, so later changes to the list do not appear. A tap only calls the
 * listener; the dialog stays open until the caller dismisses it.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;

import adapter.CircleSelectListener;
import ub.ImageLoader;

/**
 * 圈子选择弹窗：列出圈子（头像、名称），点一行回调该圈子；调用方自行 show() 与 dismiss()
 */
public class CircleSelectDialog {

    private final AlertDialog dialog;
    private CircleSelectListener.Callback listener;

    public CircleSelectDialog(Activity activity, ArrayList<CircleBean> circles) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (CircleBean circle : circles) {
            View item = activity.getLayoutInflater().inflate(R.layout.item_circle_select, list, false);
            ImageLoader.load(circle.getGroupHeads(), item.findViewById(R.id.iv_circle_head));
            ((TextView) item.findViewById(R.id.tv_circle_name)).setText(circle.getMinGroupName());
            // The listener field is read when a row is tapped, so it may be set after
            // construction. With none set, taps do nothing.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(circle);
                }
            });
            list.addView(item);
        }
        // The rows go into a ScrollView so that a long list can scroll inside the dialog.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        dialog = new AlertDialog.Builder(activity).setTitle("选择圈子").setView(scroll).create();
    }

    public void setOnCircleSelectListener(CircleSelectListener.Callback listener) {
        this.listener = listener;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
