package com.mj.act;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 关注与粉丝列表（isFollowerOrFans：Follower 关注 / Fans 粉丝）
 */
public class FollowersAndFansActivityMJ extends AppCompatActivity {
}
