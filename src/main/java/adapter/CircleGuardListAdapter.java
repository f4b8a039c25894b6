/*
 * Binds guard-ranking rows (rank, avatar, nick and intimacy) from an internal list that callers
 * fill through items(). Rows are numbered starting at 4, so the list is expected to hold only the
 * entries after the first three.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.bean.circle.CircleGuardBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;

/**
 * 守护榜第四名起的行：名次、头像、昵称、亲密度
 */
public class CircleGuardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Created empty and never replaced, so the reference from items() stays valid for the
     * adapter's whole life.
     */
    private final List<CircleGuardBean> items = new ArrayList<>();

    public CircleGuardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live backing list. After changing it, the caller must notify the adapter itself.
     */
    public List<CircleGuardBean> items() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_guard, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The rank comes from the row position rather than from the bean, so the list must already
        // be sorted by rank.
        CircleGuardBean guard = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 4));
        ImageLoader.loadAvatar(guard.getPic(), holder.itemView.findViewById(R.id.iv_avatar));
        ((TextView) holder.itemView.findViewById(R.id.tv_nick)).setText(guard.getNick());
        ((TextView) holder.itemView.findViewById(R.id.tv_intimacy)).setText(String.valueOf(guard.getIntimacy()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
