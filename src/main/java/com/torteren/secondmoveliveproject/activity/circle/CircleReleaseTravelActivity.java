package com.torteren.secondmoveliveproject.activity.circle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 发布城市向导
 */
public class CircleReleaseTravelActivity extends AppCompatActivity {
}
