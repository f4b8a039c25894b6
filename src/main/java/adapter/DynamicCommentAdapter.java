/*
 * Shows a dynamic's comments. Each has avatar, nick, text, time, like count and like state, with
 * its replies as plain text lines beneath. Taps on avatar, reply, like and delete go to the
 * OnItemClickListener by position, and the adapter changes no data itself. The delete button
 * appears on every comment when the dynamic belongs to the current user, and otherwise only on the
 * user's own comments.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.DynamicPingLunBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;

/**
 * 动态的评论列表：头像、昵称、内容、回复、点赞；自己的评论（或自己动态下的评论）可以删除
 */
public class DynamicCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every callback receives the row position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onAvatarClick(int position);

        void onReplyClick(int position);

        void onLikeClick(int position);

        void onDeleteClick(int position);
    }

    private final Context context;
    private final boolean isSelf;
    /**
     * Starts empty, so getItemCount is 0 before setList. setList only swaps the reference and does
     * not notify.
     */
    private List<DynamicPingLunBean.DataBean> list = new ArrayList<>();
    private OnItemClickListener listener;

    /** isSelf：当前动态是我发的 */
    public DynamicCommentAdapter(Context context, boolean isSelf) {
        this.context = context;
        this.isSelf = isSelf;
    }

    public void setList(List<DynamicPingLunBean.DataBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        DynamicPingLunBean.DataBean comment = list.get(position);
        ImageLoader.loadAvatar(comment.getPic(), item.findViewById(R.id.ivAvatar));
        ((TextView) item.findViewById(R.id.tvNick)).setText(comment.getNick());
        ((TextView) item.findViewById(R.id.tvContent)).setText(comment.getMessage());
        ((TextView) item.findViewById(R.id.tvTime)).setText(comment.getCreatetime());
        ((TextView) item.findViewById(R.id.tvLikeNum)).setText(String.valueOf(comment.getNum()));
        ((ImageView) item.findViewById(R.id.ivLike)).setImageResource(comment.getDzstate() == 1 ? R.drawable.ic_circle_like : R.drawable.ic_circle_no_like);
        // The current user's id is read from saved user data on every bind.
        Long me = BaseActivity.loadUserDataBean(context).getId();
        // Delete shows when isSelf is true, or when the comment's user id matches the current
        // user's id; otherwise it is GONE.
        item.findViewById(R.id.tvDelete).setVisibility(isSelf || comment.getUserId() == me ? View.VISIBLE : View.GONE);
        LinearLayout replies = item.findViewById(R.id.llReplies);
        // Rows are recycled, so reply views left from an earlier comment must be removed first.
        // Without this, replies would pile up across binds.
        replies.removeAllViews();
        // A null reply list is handled like an empty one.
        if (comment.getReplies() != null) {
            for (DynamicPingLunBean.ReplyBean reply : comment.getReplies()) {
                TextView text = new TextView(context);
                // Each reply line reads "nick：message" with a full-width colon, e.g. nick A and
                // message hi give "A：hi".
                text.setText(reply.getNick() + "：" + reply.getMessage());
                replies.addView(text);
            }
        }
        // Hides the reply area whenever no line was added, which covers both a null list and an
        // empty one.
        replies.setVisibility(replies.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        // Handlers are set again on every bind so a recycled view never keeps one for an old row.
        // They call the listener directly, so setOnItemClickListener is expected before rows can
        // be tapped.
        item.findViewById(R.id.ivAvatar).setOnClickListener(v -> listener.onAvatarClick(position));
        item.findViewById(R.id.tvReply).setOnClickListener(v -> listener.onReplyClick(position));
        item.findViewById(R.id.ivLike).setOnClickListener(v -> listener.onLikeClick(position));
        item.findViewById(R.id.tvDelete).setOnClickListener(v -> listener.onDeleteClick(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
