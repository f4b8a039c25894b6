/*
 * Shows strings as tappable labels with one highlighted. The tapped position is stored, and the
 * caller reads it back through getSelectedPosition().
 */
package oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xttxqq.slpp.R;

import java.util.List;

/**
 * 类型单选（横向）：默认选第一个，点哪个选哪个
 */
public class DefinitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> list;
    /**
     * Starts at 0, so the first item is selected. With an empty list it still reports 0.
     */
    private int selectedPosition;

    public DefinitionAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trends_label, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView;
        label.setText(list.get(position));
        // One color marks the selected label and grey marks the rest.
        label.setTextColor(position == selectedPosition ? 0xFF5B58D6 : 0xFF999999);
        label.setOnClickListener(v -> {
            // getAdapterPosition gives the current position even after items move, but returns -1
            // while the item is being removed. notifyDataSetChanged rebinds every label so the old
            // highlight clears.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
