/*
 * Saves a bitmap to the shared image collection. It inserts a MediaStore row named with the
 * current milliseconds, then writes PNG bytes to the URI that comes back.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把图片存进相册（MediaStore）
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /** 存好返回 true */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "poster_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A null URI means the provider refused the row, so nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The result is compress's own success flag. The stream closes through
            // try-with-resources either way, and an IOException also gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
