/*
 * Binds a list of title-and-icon items to grid cells. Callers fill the list through getItems() and
 * then notify the adapter.
 */
package oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护权益网格：图标加名称
 */
public class CircleVipEquityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 一项权益：名称、图标 */
    public static class EquityItem {
        final String title;
        /**
         * A drawable resource id, passed to setImageResource.
         */
        final int icon;

        public EquityItem(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    private final Context context;
    private final List<EquityItem> items = new ArrayList<>();

    public CircleVipEquityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list itself, so edits appear only after a notify call.
     */
    public List<EquityItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's. The layout must
        // contain iv_icon and tv_title, because binding looks both up by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_equity, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(items.get(position).icon);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
