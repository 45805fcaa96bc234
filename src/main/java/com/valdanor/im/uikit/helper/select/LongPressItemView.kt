/*
 * Inflates a menu item layout into this LinearLayout and fills its title and icon from the
 * pressTitle and pressIcon XML attributes. The text and image views stay public, so callers can
 * change them after construction.
 */
package com.valdanor.im.uikit.helper.select

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valdanor.im.uikit.R

class LongPressItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var textView: TextView
    var imageView: ImageView

    init {
        val view = View.inflate(context, R.layout.ui_long_press_menu_item, this)
        // Attributes absent from the XML give a null title and a null drawable. This leaves the
        // text empty and no image set.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.LongPressItemView
        )
        textView = view.findViewById(R.id.txt_chat_press_menu_title)
        imageView = view.findViewById(R.id.img_chat_press_menu_icon)
        val title = typedArray.getString(R.styleable.LongPressItemView_pressTitle)
        val icon = typedArray.getDrawable(R.styleable.LongPressItemView_pressIcon)

        textView.text = title
        imageView.setImageDrawable(icon)

        // The array is recycled only after both values have been read from it.
        typedArray.recycle()
    }

}
