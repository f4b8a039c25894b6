/*
 * Opens a chat screen that shows only a title bar. start() puts the IM id and the title into the
 * Intent, onCreate reads back just the title for the bar, and the back button closes the screen.
 */
package com.torteren.secondmoveliveproject.TXKit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xttxqq.slpp.R;

/**
 * 与一个用户的聊天（IM 会话 imId）；这里只显示标题
 */
public class ChatActivity extends AppCompatActivity {

    public static void start(Context context, String imId, String title) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra("imId", imId).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_bar);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
    }
}
