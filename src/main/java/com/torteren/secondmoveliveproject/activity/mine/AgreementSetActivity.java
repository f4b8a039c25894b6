package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 协议
 */
public class AgreementSetActivity extends AppCompatActivity {
}
