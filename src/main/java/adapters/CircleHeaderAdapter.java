/*
 * Lists city talents on the shared user row. The intro line is the talent's address, prefixed by
 * the circle's min group name once a circle is set.
 */
package adapters;

import android.content.Context;

import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.bean.circle.CityTalentBean;

/**
 * 城市达人列表；每行注明所在圈子
 */
public class CircleHeaderAdapter extends UserRowAdapter<CityTalentBean> {

    /**
     * Null until setCircle. setCircle does not refresh rows, so rows bound earlier keep the text
     * they had.
     */
    private CircleBean circle;

    public CircleHeaderAdapter(Context context) {
        super(context);
    }

    public void setCircle(CircleBean circle) {
        this.circle = circle;
    }

    @Override
    String pic(CityTalentBean item) {
        return item.getPic();
    }

    @Override
    String nick(CityTalentBean item) {
        return item.getNick();
    }

    @Override
    String content(CityTalentBean item) {
        // Without a circle only the address shows. With a circle named A and address B, the line
        // is "A·B".
        return circle == null ? item.getAddress() : circle.getMinGroupName() + "·" + item.getAddress();
    }
}
