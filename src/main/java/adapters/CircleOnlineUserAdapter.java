/*
 * Shows online circle members on the shared user row with only an avatar and nick.
 */
package adapters;

import android.content.Context;

import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean;

/**
 * 圈子在线成员（横向）
 */
public class CircleOnlineUserAdapter extends UserRowAdapter<CircleOnlineUserBean> {

    public CircleOnlineUserAdapter(Context context) {
        super(context);
    }

    @Override
    String pic(CircleOnlineUserBean item) {
        return item.getPic();
    }

    @Override
    String nick(CircleOnlineUserBean item) {
        return item.getNick();
    }

    @Override
    String content(CircleOnlineUserBean item) {
        // Returning null makes UserRowAdapter hide the intro line in every row.
        return null;
    }
}
