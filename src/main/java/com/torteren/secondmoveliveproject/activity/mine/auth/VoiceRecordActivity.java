package com.torteren.secondmoveliveproject.activity.mine.auth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 录制语音签名
 */
public class VoiceRecordActivity extends AppCompatActivity {
}
