package com.torteren.secondmoveliveproject.activity.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 注册
 */
public class RegisterActivity extends AppCompatActivity {
}
