package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 我的背包
 */
public class MyBackpackActivity extends AppCompatActivity {
}
