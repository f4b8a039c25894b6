/*
 * Owner version of the sign-in card: it runs the member setup first, then overwrites the reward
 * text with both amounts and the remaining pool, and points the button at the settings page.
 */
package com.torteren.secondmoveliveproject.fragment.circle;

import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.circle.CircleSignInSettingActivity;
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean;

/**
 * 圈子签到页（圈主）：签到任务、男女奖励和奖池剩余，去签到设置
 */
public class CircleSignInManagerFragment extends CircleSignInFragment {

    @Override
    public void showInfo(CircleSignInInfoBean info) {
        super.showInfo(info);
        tvReward.setText("男生奖励" + info.getManDia() + "钻石，女生奖励" + info.getWoManDia() + "钻石\n奖池剩余" + info.getSurplusDia() + "钻石");
        tvGo.setText("签到设置");
        // Only the circle from the host intent is passed on; the settings page does not get this
        // sign-in info.
        tvGo.setOnClickListener(v -> startActivity(new Intent(getActivity(), CircleSignInSettingActivity.class)
                .putExtra("data", requireActivity().getIntent().getSerializableExtra("data"))));
    }
}
