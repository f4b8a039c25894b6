package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 充值
 */
public class RechargeActivity extends AppCompatActivity {
}
