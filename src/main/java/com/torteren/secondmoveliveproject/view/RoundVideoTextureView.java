/*
 * Texture view whose outline is a rounded rectangle with a 12 dp radius, clipped so the video
 * inside gets rounded corners. bindPlayer points an ExoPlayer's video output at this view.
 */
package com.torteren.secondmoveliveproject.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * 圆角的视频画面，播放器画在上面
 */
public class RoundVideoTextureView extends TextureView {

    public RoundVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the current size, so it follows resizing; on a
                // density-3 screen, 12 dp is a 36 px radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12 * getResources().getDisplayMetrics().density);
            }
        });
        // Without clipping, the outline would only shape the shadow, not the drawn frames.
        setClipToOutline(true);
    }

    public void bindPlayer(ExoPlayer player) {
        player.setVideoTextureView(this);
    }
}
