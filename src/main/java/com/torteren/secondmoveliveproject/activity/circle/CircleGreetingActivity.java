package com.torteren.secondmoveliveproject.activity.circle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 圈子欢迎语（圈主设置，带 "data" 圈子打开）
 */
public class CircleGreetingActivity extends AppCompatActivity {
}
