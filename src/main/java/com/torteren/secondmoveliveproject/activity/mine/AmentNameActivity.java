package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 修改昵称
 */
public class AmentNameActivity extends AppCompatActivity {
}
