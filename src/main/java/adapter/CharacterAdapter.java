/*
 * Shows a list of image URLs, one image per row. Each image loads at full quality when the vip
 * flag is set and blurred when it is not. The caller owns the list passed in, and getData returns
 * that same list for it to change.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xttxqq.slpp.R;

import java.util.List;

import ub.ImageLoader;

/**
 * 个人形象照片横向列表；非会员看到的是模糊的照片
 */
public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> data;
    /**
     * Defaults to false, so rows show blurred until setVip(true). setVip does not notify, so rows
     * already bound keep their old look until the caller refreshes the adapter.
     */
    private boolean vip;

    public CharacterAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_character, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.iv_character);
        // The flag is read at bind time, so each rebind picks up the current value.
        if (vip) {
            ImageLoader.load(data.get(position), image);
        } else {
            ImageLoader.loadBlurred(data.get(position), image, 0, 30);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
