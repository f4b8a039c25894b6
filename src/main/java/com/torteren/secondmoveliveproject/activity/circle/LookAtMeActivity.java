package com.torteren.secondmoveliveproject.activity.circle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 谁看过我（圈主查看来访）
 */
public class LookAtMeActivity extends AppCompatActivity {
}
