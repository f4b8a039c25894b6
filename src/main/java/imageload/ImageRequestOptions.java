/*
 * Builds a fresh Glide options object on every call: center crop, with the same drawable shown
 * while loading and on failure.
 */
package imageload;

import com.bumptech.glide.request.RequestOptions;
import com.xttxqq.slpp.R;

/**
 * 图片加载的默认选项：居中裁剪，加载中与失败时显示默认头像
 */
public class ImageRequestOptions {

    public RequestOptions defaultOptions() {
        return new RequestOptions().centerCrop().placeholder(R.drawable.sex_icon_moren).error(R.drawable.sex_icon_moren);
    }
}
