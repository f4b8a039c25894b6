package com.torteren.secondmoveliveproject.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 邀请有礼
 */
public class InviteFriendsNewActivity extends AppCompatActivity {
}
