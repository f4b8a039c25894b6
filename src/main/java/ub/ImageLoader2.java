/*
 * Non-instantiable set of static Glide calls that take the request's lifecycle from the given
 * Context instead of from the view; each call starts one request into the ImageView.
 */
package ub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图片加载（Glide）
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** 头像：裁成圆形 */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /** 圆角图片，radius 为像素 */
    public static void loadRounded(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // image; in the other order the crop would cut them off.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    /** 勋章图片；没有勋章时不显示 */
    public static void loadMedal(Context context, String medal, ImageView imageView) {
        imageView.setVisibility(medal == null || medal.isEmpty() ? View.GONE : View.VISIBLE);
        Glide.with(context).load(medal).into(imageView);
    }
}
