package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 隐私设置
 */
public class PrivateSettingActivity extends AppCompatActivity {
}
