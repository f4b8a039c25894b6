package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 任务中心
 */
public class TaskCenterActivity extends AppCompatActivity {
}
