package com.torteren.secondmoveliveproject.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 个性标签
 */
public class EditlAbelActivity extends AppCompatActivity {
}
