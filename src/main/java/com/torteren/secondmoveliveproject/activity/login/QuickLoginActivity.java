package com.torteren.secondmoveliveproject.activity.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 一键登录（登录过期后打开）
 */
public class QuickLoginActivity extends AppCompatActivity {
}
