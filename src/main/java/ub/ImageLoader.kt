package ub

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 图片加载（Glide），按控件取 Context
 */
object ImageLoader {

    @JvmStatic
    fun load(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
