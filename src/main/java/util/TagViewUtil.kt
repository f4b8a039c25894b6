/*
 * Shows the tag layout only when the definition text is non-empty, and always writes that text,
 * possibly null, into the TextView.
 */
package util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 用户的类型标签：没有类型时不显示
 */
object TagViewUtil {

    fun bindTag(context: Context, layout: LinearLayout, icon: ImageView, text: TextView, definition: String?) {
        layout.visibility = if (definition.isNullOrEmpty()) View.GONE else View.VISIBLE
        text.text = definition
    }
}
