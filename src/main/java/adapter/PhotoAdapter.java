/*
 * Shows a grid of picked media paths in which an empty string marks the add cell. The list is
 * shared with the page, and the adapter never removes entries itself. Taps are reported through
 * OnItemChangeListener, the listener changes the list, and the adapter then redraws everything.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xttxqq.slpp.R;

import java.util.ArrayList;

import ub.ImageLoader;

/**
 * 发布时选的图片/视频网格：空字符串的一项是“添加”格，其余可移除（移除后自行刷新）；列表与页面共用
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemChangeListener {
        /** 点了第 position 项的移除 */
        void onRemove(int position);

        /** 点了“添加”格 */
        void onAddClick();
    }

    /**
     * Shared with the caller. An empty-string entry is drawn as the add cell, and any other entry
     * is loaded as an image path.
     */
    private final ArrayList<String> data;
    private OnItemChangeListener listener;

    public PhotoAdapter(ArrayList<String> data) {
        this.data = data;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView photo = holder.itemView.findViewById(R.id.iv_photo);
        View remove = holder.itemView.findViewById(R.id.iv_remove);
        // isEmpty is called on every entry, so entries must not be null.
        boolean add = data.get(position).isEmpty();
        if (add) {
            photo.setImageResource(R.drawable.add_image_icon);
        } else {
            ImageLoader.load(data.get(position), photo);
        }
        // The add cell has no remove button; every other cell has one.
        remove.setVisibility(add ? View.GONE : View.VISIBLE);
        // Non-add cells get a null click listener, so a recycled view does not keep the add
        // handler from an earlier bind.
        photo.setOnClickListener(add ? v -> {
            if (listener != null) {
                listener.onAddClick();
            }
        } : null);
        remove.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, so the index stays correct after earlier
                // removals. The listener is expected to remove that entry before
                // notifyDataSetChanged redraws the grid.
                listener.onRemove(holder.getAdapterPosition());
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
