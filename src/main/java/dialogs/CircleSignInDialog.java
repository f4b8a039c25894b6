/*
 * Builds a titled reminder showing the sign-in task and both diamond rewards; its only button
 * closes it.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean;

/**
 * 圈子签到提醒：今天还没完成签到任务时弹出，调用方自行 show()
 */
public class CircleSignInDialog {

    /**
     * Indexed by task type: 1 is image, 2 is video and 3 is voice, with index 0 a blank filler.
     */
    private static final String[] TASKS = {"", "发布图片", "发布视频", "发布语音"};

    private final AlertDialog dialog;

    public CircleSignInDialog(Activity activity, CircleSignInInfoBean info) {
        // Types outside 1 to 3 give an empty task name instead of an out-of-range index; for
        // example, 0 or 4 leave the text after the colon blank.
        String task = info.getTaskType() > 0 && info.getTaskType() < TASKS.length ? TASKS[info.getTaskType()] : "";
        dialog = new AlertDialog.Builder(activity).setTitle("今日还未签到")
                .setMessage("签到任务：" + task + "\n男生奖励" + info.getManDia() + "钻石，女生奖励" + info.getWoManDia() + "钻石")
                .setPositiveButton("知道了", null).create();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
