package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 我的钱包
 */
public class MyWalletActivity extends AppCompatActivity {
}
