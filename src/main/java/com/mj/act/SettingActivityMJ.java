package com.mj.act;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 设置
 */
public class SettingActivityMJ extends AppCompatActivity {
}
