package com.torteren.secondmoveliveproject.activity.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 入场费支付（收到 pay_data：LauncherPayConfigBean）
 */
public class LauncherPayActivity extends AppCompatActivity {
}
