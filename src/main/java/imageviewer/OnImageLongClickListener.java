/*
 * Callback for a long press on the full-screen viewer's image view.
 */
package imageviewer;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 看大图时长按
 */
public interface OnImageLongClickListener {
    void onLongClick(@NonNull View v);
}
