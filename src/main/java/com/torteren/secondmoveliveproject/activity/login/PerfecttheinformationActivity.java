/*
 * First step of completing a profile: the user taps male or female, and the choice goes to the
 * birthday screen as gender 1 or 2, where the flow continues.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.content.Intent;

import com.mj.act.PerfecttheinformationBirthdayActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.xttxqq.slpp.R;

/**
 * 完善资料第一步：选择性别（1 男，2 女），再去选择生日
 */
public class PerfecttheinformationActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfecttheinformation;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setStatusBarLightMode(true);
        findViewById(R.id.tv_male).setOnClickListener(v -> openBirthday(1));
        findViewById(R.id.tv_female).setOnClickListener(v -> openBirthday(2));
    }

    /**
     * The gender travels only in the "gender" Intent extra, and this screen stays on the back
     * stack underneath.
     */
    private void openBirthday(int gender) {
        startActivity(new Intent(this, PerfecttheinformationBirthdayActivity.class).putExtra("gender", gender));
    }
}
