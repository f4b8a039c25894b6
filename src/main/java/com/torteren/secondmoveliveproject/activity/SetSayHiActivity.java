package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 打招呼设置
 */
public class SetSayHiActivity extends AppCompatActivity {
}
