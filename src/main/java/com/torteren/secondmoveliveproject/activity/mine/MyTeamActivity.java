package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 我的团队
 */
public class MyTeamActivity extends AppCompatActivity {
}
