package com.torteren.secondmoveliveproject.activity.circle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 圈子
 */
public class CircleActivity extends AppCompatActivity {
}
