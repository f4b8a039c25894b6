package com.torteren.secondmoveliveproject.activity.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends AppCompatActivity {
}
