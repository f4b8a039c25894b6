/*
 * Shows a horizontal strip of post labels and highlights the one at selectedPosition in bold with
 * an accent colour. A tap moves the selection to the tapped row, redraws all rows and then reports
 * the position and label to the listener.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子标签栏（横向）：点选一个标签即选中它并回调
 */
public class TrendsLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLabelClickListener {
        void onLabelClick(int position, CircleBean.TrendsLabelNewDTO bean);
    }

    private final List<CircleBean.TrendsLabelNewDTO> list = new ArrayList<>();
    /**
     * Starts at 0, so the first label is selected before any tap. It is a plain position and is
     * not adjusted when the list changes.
     */
    private int selectedPosition;
    private OnLabelClickListener listener;

    /**
     * Returns the live list. Callers fill it and then notify the adapter.
     */
    public List<CircleBean.TrendsLabelNewDTO> getList() {
        return list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trends_label, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView;
        label.setText(list.get(position).getContentX());
        boolean selected = position == selectedPosition;
        // Selected text uses 0xFF5B58D6 and other labels use 0xFF999999; both are fully opaque
        // ARGB colours.
        label.setTextColor(selected ? 0xFF5B58D6 : 0xFF999999);
        label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        label.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind. Selection
            // updates and rows redraw before the callback, so the listener already sees the new
            // getSelectedPosition().
            int at = holder.getAdapterPosition();
            selectedPosition = at;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onLabelClick(at, list.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
