/*
 * Shows circle posts with author, top and essence tags, content or a paid lock, likes, share and a
 * more button. Unlock, like and more taps go to the OnDynamicActionListener with the current
 * adapter position, while share opens a system chooser directly. setShareEnabled redraws all rows,
 * but setList does not notify.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;

/**
 * 圈子帖子列表：作者、内容（付费帖未买时需解锁）、置顶/精华、点赞、分享、更多
 */
public class CircleDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDynamicActionListener {
        void onUnlockClick(int position, CircleDynamicBean bean);

        /** liked：true 为点赞，false 为取消 */
        void onLikeClick(int position, boolean liked);

        void onMoreClick(int position, CircleDynamicBean bean);
    }

    private final Context context;
    /**
     * Starts empty, so the adapter shows nothing until setList. getList returns the same
     * reference.
     */
    private List<CircleDynamicBean> list = new ArrayList<>();
    /**
     * Defaults to false, so the share button stays hidden until the circle enables it.
     */
    private boolean shareEnabled;
    private OnDynamicActionListener listener;

    public CircleDynamicAdapter(Context context) {
        this.context = context;
    }

    public List<CircleDynamicBean> getList() {
        return list;
    }

    public void setList(ArrayList<CircleDynamicBean> list) {
        this.list = list;
    }

    /** 圈子是否允许分享帖子 */
    public void setShareEnabled(boolean shareEnabled) {
        // Changing the flag redraws every row because share visibility is set during bind.
        this.shareEnabled = shareEnabled;
        notifyDataSetChanged();
    }

    public void setOnDynamicActionListener(OnDynamicActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_dynamic, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        CircleDynamicBean bean = list.get(position);
        // The tag label joins "置顶 " when isTop is 2 and "精华" when isEssence is 2. A post with both
        // shows "置顶 精华", and a post with neither shows an empty label.
        ImageLoader.loadAvatar(bean.getPic(), item.findViewById(R.id.ivAvatar));
        ((TextView) item.findViewById(R.id.tvNick)).setText(bean.getNick());
        ((TextView) item.findViewById(R.id.tvTag)).setText((bean.getIsTop() == 2 ? "置顶 " : "") + (bean.getIsEssence() == 2 ? "精华" : ""));
        // A post is locked when isBuy is not 1 and price is a non-empty string that parses above
        // 0. Example: isBuy 0 with price "9.9" is locked, while price "0" or isBuy 1 is not. The
        // price is parsed only after the first two checks pass, and a non-numeric price throws
        // NumberFormatException.
        boolean locked = bean.getIsBuy() != 1 && !TextUtils.isEmpty(bean.getPrice()) && Double.parseDouble(bean.getPrice()) > 0;
        ((TextView) item.findViewById(R.id.tvContent)).setText(locked ? "付费内容，解锁后可见" : bean.getContent());
        TextView unlock = item.findViewById(R.id.tvUnlock);
        unlock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The text is set even when the button is hidden; price "9.9" gives "¥9.9 解锁".
        unlock.setText("¥" + bean.getPrice() + " 解锁");
        // Passes the bean bound to this row together with the position read at click time.
        unlock.setOnClickListener(v -> listener.onUnlockClick(holder.getAdapterPosition(), bean));
        ((ImageView) item.findViewById(R.id.ivLike)).setImageResource(bean.getAction() != 0 ? R.drawable.ic_circle_like : R.drawable.ic_circle_no_like);
        ((TextView) item.findViewById(R.id.tvLikeNum)).setText(String.valueOf(bean.getLaudCount()));
        // Sends true when action is 0 (not yet liked), so the listener should like the post. Any
        // non-zero action sends false, so the listener should unlike it.
        item.findViewById(R.id.ivLike).setOnClickListener(v -> listener.onLikeClick(holder.getAdapterPosition(), bean.getAction() == 0));
        item.findViewById(R.id.tvMore).setOnClickListener(v -> listener.onMoreClick(holder.getAdapterPosition(), bean));
        View share = item.findViewById(R.id.tvShare);
        // Every row reads the same flag, so all share buttons show or hide together.
        share.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        // The shared text is the author's nick, then "的帖子 ", then the share URL from
        // UserInfoHelper. It is sent as plain text through a chooser titled 分享.
        share.setOnClickListener(v -> context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, bean.getNick() + "的帖子 " + UserInfoHelper.getShareUrl()), "分享")));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
