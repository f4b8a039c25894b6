/*
 * Plays one audio source at a time through a single MediaPlayer field. play drops any current
 * player, prepares a new one asynchronously and starts it when it is ready, then releases it on
 * completion before the listener runs.
 */
package ub;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放一段录音（本地文件或网络地址），播完回调
 */
public class AudioRecorder {

    private MediaPlayer player;
    private Runnable onComplete;

    public void setOnCompleteListener(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /** 从头播放 path；正在播放的先停掉 */
    public void play(String path) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                release();
                if (onComplete != null) {
                    onComplete.run();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            // A source that cannot be set leaves no player behind, and the completion listener
            // never runs.
            release();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
