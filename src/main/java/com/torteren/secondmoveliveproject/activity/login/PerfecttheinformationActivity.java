package com.torteren.secondmoveliveproject.activity.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 完善资料
 */
public class PerfecttheinformationActivity extends AppCompatActivity {
}
