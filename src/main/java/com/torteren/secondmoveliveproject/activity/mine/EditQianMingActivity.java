package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 修改个性签名
 */
public class EditQianMingActivity extends AppCompatActivity {
}
