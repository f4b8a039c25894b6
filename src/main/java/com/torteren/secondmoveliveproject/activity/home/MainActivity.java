/*
 * Hosts MineFragment directly in the window's content view as the page shown after login.
 */
package com.torteren.secondmoveliveproject.activity.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mj.frag.MineFragment;

/**
 * 主页面（登录后进入）：显示“我的”页
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commit();
        }
    }
}
