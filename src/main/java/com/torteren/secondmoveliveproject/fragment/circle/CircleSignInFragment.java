/*
 * Shows a member's circle sign-in card from the serialized info in its "data" argument, and opens
 * the sign-in page from its button. showInfo fills the three text views and is public and
 * overridable, so the manager subclass reuses the view setup and replaces the reward text and
 * button. The host activity's intent is expected to carry the circle under "data", which is
 * forwarded unchanged.
 */
package com.torteren.secondmoveliveproject.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity;
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.xttxqq.slpp.R;

/**
 * 圈子签到页（成员）：签到任务和我（按性别）能得的钻石，去签到；参数 "data" 为签到信息，圈子取自所在页面的 "data"
 */
public class CircleSignInFragment extends Fragment {

    protected TextView tvTask;
    protected TextView tvReward;
    protected TextView tvGo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_sign_in, container, false);
        tvTask = view.findViewById(R.id.tvTask);
        tvReward = view.findViewById(R.id.tvReward);
        tvGo = view.findViewById(R.id.tvGo);
        // The fields must be bound before showInfo runs, because it writes to all three.
        showInfo((CircleSignInInfoBean) requireArguments().getSerializable("data"));
        return view;
    }

    public void showInfo(CircleSignInInfoBean info) {
        // 任务：1 图片，3 语音，其余为视频
        tvTask.setText("签到任务：发布" + (info.getTaskType() == 1 ? "图片" : info.getTaskType() == 3 ? "语音" : "视频"));
        // A sex value of 2 selects the women's reward; any other value gets the men's amount.
        boolean woman = UserInfoHelper.getUserInfo(requireContext()).getData().getSex() == 2;
        tvReward.setText("签到奖励：" + (woman ? info.getWoManDia() : info.getManDia()) + "钻石");
        tvGo.setText("去签到");
        // The sign-in page receives both the circle taken from the host activity's intent and this
        // sign-in info under "signInData".
        tvGo.setOnClickListener(v -> startActivity(new Intent(getActivity(), CircleSignInActivity.class)
                .putExtra("data", requireActivity().getIntent().getSerializableExtra("data")).putExtra("signInData", info)));
    }
}
