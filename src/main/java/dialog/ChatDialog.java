/*
 * Dialog fragment inviting the user to greet the other person: the positive button opens the chat
 * screen with the stored IM id and type, and the negative one just closes. setUserid must be
 * called before the button is pressed, since those fields are read at that moment.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;

/**
 * 快捷聊天：和对方打个招呼，进入聊天
 */
public class ChatDialog extends DialogFragment {

    private String imId;
    private String type;

    public void setUserid(String userId, String imId, String type) {
        this.imId = imId;
        this.type = type;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setMessage("和TA打个招呼吧")
                .setPositiveButton("发消息", (d, which) -> ChatActivity.start(requireContext(), imId, type))
                .setNegativeButton("取消", null).create();
    }
}
