/*
 * Extracts the frame at time zero of a video file into a new JPEG in the app cache directory and
 * returns the JPEG's path, turning every failure into null.
 */
package ub;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频封面：本地视频的第一帧存成 JPEG，返回其路径；取不到时为 null
 */
public final class PathConverter {

    private PathConverter() {
    }

    public static String toCoverPath(String videoPath) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // createTempFile gives each call a unique name, so earlier covers are not overwritten;
            // nothing here deletes them.
            File cover = File.createTempFile("cover", ".jpg", BaseAppLication.getInstance().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return cover.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
