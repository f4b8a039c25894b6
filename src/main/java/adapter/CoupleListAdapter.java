/*
 * Binds couple rows onto the item_couple layout through BaseItemAdapter. Each row shows the man's
 * avatar and nick beside the woman's.
 */
package adapter;

import android.content.Context;

import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.CoupleBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;

/**
 * 情侣列表的行：两人的头像和昵称
 */
public class CoupleListAdapter extends BaseItemAdapter<CoupleBean> {

    private final List<CoupleBean> items;

    /**
     * Creates one empty list and hands that same instance to both the base class and this class.
     * getItems() and the base adapter therefore always see the same data.
     */
    public CoupleListAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    private CoupleListAdapter(Context context, List<CoupleBean> items) {
        super(context, items);
        this.items = items;
    }

    /**
     * Returns the shared live list. Callers add couples here and then notify the adapter.
     */
    public List<CoupleBean> getItems() {
        return items;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_couple;
    }

    @Override
    public void onBind(BaseViewHolder holder, int position) {
        CoupleBean couple = items.get(position);
        ImageLoader.loadAvatar(couple.getManPic(), holder.getImageView(R.id.iv_man_avatar));
        holder.getTextView(R.id.tv_man_nick).setText(couple.getManNick());
        ImageLoader.loadAvatar(couple.getWomanPic(), holder.getImageView(R.id.iv_woman_avatar));
        holder.getTextView(R.id.tv_woman_nick).setText(couple.getWomanNick());
    }
}
