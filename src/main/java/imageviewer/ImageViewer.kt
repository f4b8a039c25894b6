/*
 * Shows one image in a full-screen dialog. load() starts a builder, the optional setters store a
 * loader and a long-press handler, and show() builds the dialog, displays it and returns it.
 */
package imageviewer

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView

/**
 * 单张图片全屏查看：点击关闭，长按交给调用方
 */
object ImageViewer {

    fun load(url: String, from: ImageView): Builder = Builder(url)

    /** 把 url 的图片加载到 view */
    fun interface Loader {
        fun load(view: ImageView, url: String)
    }

    class Builder(private val url: String) {
        private var loader: Loader? = null
        private var longClick: OnImageLongClickListener? = null

        fun setImageLoader(loader: Loader): Builder = apply { this.loader = loader }

        fun setOnLongClickListener(listener: OnImageLongClickListener): Builder = apply { longClick = listener }

        fun show(activity: Activity): Dialog {
            val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val image = ImageView(activity)
            // With no loader set, the image view stays empty.
            loader?.load(image, url)
            image.setOnClickListener { dialog.dismiss() }
            // Returns true even when no listener is set, so a long press is always consumed and
            // never also treated as a click.
            image.setOnLongClickListener { longClick?.onLongClick(it); true }
            dialog.setContentView(image)
            dialog.show()
            return dialog
        }
    }
}
