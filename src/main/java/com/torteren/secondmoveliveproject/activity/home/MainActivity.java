package com.torteren.secondmoveliveproject.activity.home;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 主页面（登录后进入）
 */
public class MainActivity extends AppCompatActivity {
}
