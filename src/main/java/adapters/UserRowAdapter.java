/*
 * Base for adapters that show a person as an avatar, a nick and an optional intro line on one
 * layout. Subclasses only say where the three values come from. Binding, list storage and hiding
 * the intro line when it is null are handled here.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;

/**
 * 圈子里的人一行：头像、昵称、一句介绍（可无）
 */
abstract class UserRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Starts empty. setList replaces the reference without notifying, so callers refresh after it.
     */
    private List<T> list = new ArrayList<>();

    UserRowAdapter(Context context) {
        this.context = context;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    abstract String pic(T item);

    abstract String nick(T item);

    /**
     * May return null, which hides the intro line. pic and nick are passed on as they are.
     */
    abstract String content(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = list.get(position);
        View view = holder.itemView;
        ImageLoader.loadAvatar(pic(item), view.findViewById(R.id.ivAvatar));
        ((TextView) view.findViewById(R.id.tvNick)).setText(nick(item));
        TextView content = view.findViewById(R.id.tvContent);
        content.setText(content(item));
        // Only null hides the view, so an empty string leaves an empty visible line. content(item)
        // is called twice per bind and should return the same value both times.
        content.setVisibility(content(item) == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
