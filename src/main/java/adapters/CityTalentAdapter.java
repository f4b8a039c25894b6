/*
 * Shows chat talents on the shared user row, using each one's address as the intro line.
 */
package adapters;

import android.content.Context;

import com.torteren.secondmoveliveproject.bean.circle.ChatTalentBean;

/**
 * 聊天达人列表
 */
public class CityTalentAdapter extends UserRowAdapter<ChatTalentBean> {

    public CityTalentAdapter(Context context) {
        super(context);
    }

    @Override
    String pic(ChatTalentBean item) {
        return item.getPic();
    }

    @Override
    String nick(ChatTalentBean item) {
        return item.getNick();
    }

    @Override
    String content(ChatTalentBean item) {
        // A talent with a null address gets its intro line hidden.
        return item.getAddress();
    }
}
