package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 邀请好友
 */
public class InviteActivity extends AppCompatActivity {
}
