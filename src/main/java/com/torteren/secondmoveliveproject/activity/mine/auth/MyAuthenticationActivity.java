package com.torteren.secondmoveliveproject.activity.mine.auth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 认证中心
 */
public class MyAuthenticationActivity extends AppCompatActivity {
}
