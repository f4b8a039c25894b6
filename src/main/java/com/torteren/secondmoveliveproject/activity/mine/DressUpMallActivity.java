package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 装扮商城
 */
public class DressUpMallActivity extends AppCompatActivity {
}
