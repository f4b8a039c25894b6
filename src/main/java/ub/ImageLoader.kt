/*
 * Kotlin object of Glide helpers that Java can call as static methods through @JvmStatic. Each
 * helper ties its request to the ImageView itself, so Glide follows the lifecycle of whatever
 * hosts that view.
 */
package ub

import android.widget.ImageView
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 图片加载（Glide），按控件取 Context
 */
object ImageLoader {

    @JvmStatic
    fun load(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** 头像：裁成圆形 */
    @JvmStatic
    fun loadAvatar(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }

    /** 封面、背景：铺满裁切 */
    @JvmStatic
    fun loadCover(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).centerCrop().into(imageView)
    }

    /** 模糊显示（非会员看的照片）；placeholder 为 0 时不显示占位图 */
    @JvmStatic
    fun loadBlurred(url: String?, imageView: ImageView, placeholder: Int, radius: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).transform(BlurTransformation(radius)).into(imageView)
    }

    /** placeholder：加载失败时改用的图片地址（空则不用） */
    @JvmStatic
    fun load(url: String?, imageView: ImageView, placeholder: String) {
        // The fallback is a full second request that Glide starts only when the first one fails,
        // and it draws into the same ImageView.
        Glide.with(imageView).load(url).error(Glide.with(imageView).load(placeholder.ifEmpty { null })).into(imageView)
    }
}
