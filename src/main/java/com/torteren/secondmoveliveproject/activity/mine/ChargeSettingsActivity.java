package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 收费设置
 */
public class ChargeSettingsActivity extends AppCompatActivity {
}
