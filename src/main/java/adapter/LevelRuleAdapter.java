/*
 * Lists level rules from the list given at construction. Each row shows "Lv.<level>" and a score
 * labelled as charm or wealth according to the goddess flag.
 */
package adapter;

import android.content.Context;

import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.LevelBean;
import com.xttxqq.slpp.R;

import java.util.List;

/**
 * 等级表的行：等级、所需分值（女神为魅力值，男士为财富值）
 */
public class LevelRuleAdapter extends BaseItemAdapter<LevelBean> {

    private final List<LevelBean> list;
    /**
     * Fixed for the adapter's life. It picks the label placed before every score.
     */
    private final boolean goddess;

    public LevelRuleAdapter(Context context, List<LevelBean> list, boolean goddess) {
        super(context, list);
        this.list = list;
        this.goddess = goddess;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_level_rule;
    }

    @Override
    public void onBind(BaseViewHolder holder, int position) {
        LevelBean level = list.get(position);
        // Level 3 shows as "Lv.3".
        holder.getTextView(R.id.tv_level).setText("Lv." + level.getLevel());
        // With goddess false, a score of 500 shows as "财富值 500"; with goddess true it shows as
        // "魅力值 500".
        holder.getTextView(R.id.tv_score).setText((goddess ? "魅力值 " : "财富值 ") + level.getScore());
    }
}
