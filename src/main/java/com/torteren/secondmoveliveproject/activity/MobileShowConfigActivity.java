package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 手机秀设置
 */
public class MobileShowConfigActivity extends AppCompatActivity {
}
