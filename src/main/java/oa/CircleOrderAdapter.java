/*
 * Shows each order as one text line built from the bean's fields. A fixed table turns the kind
 * code into a label.
 */
package oa;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.bean.circle.CircleOrderBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子订单的行：下单人 类型 金额 支付状态
 */
public class CircleOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An unknown kind makes get() return null, which prints as "null" in the line.
     */
    private static final Map<String, String> KINDS = Map.of("join", "加入圈子", "guard", "开通守护", "wechat", "圈主微信",
            "post", "付费帖子", "cityChat", "达人标签");

    private List<CircleOrderBean> data = new ArrayList<>();

    public List<CircleOrderBean> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must call a notify method
     * afterwards.
     */
    public void setData(List<CircleOrderBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout root must be a TextView because onBindViewHolder casts it. The empty
        // anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trends_label, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For example, nick A, kind guard, amount 30 and paid give "A 开通守护 ¥30 已支付".
        CircleOrderBean order = data.get(position);
        ((TextView) holder.itemView).setText(order.getNick() + " " + KINDS.get(order.getKind()) + " ¥" + order.getAmount()
                + (order.isPaid() ? " 已支付" : " 待支付"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
