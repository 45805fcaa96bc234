/*
 * Builds a new styled text view on each call for a custom entry in a more menu: 14sp, centered,
 * full width and 42dp tall.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui2.DisplayAdapter

class IxviLinMoreMenuTextProvider(private val context: Context) : () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView {
        //默认添加的自定义菜单样式
        val textView = AppCompatTextView(context)
        textView.setTextColor(context.getColor(ColorRes.textColor))
        textView.textSize = 14f
        // TEXT_ALIGNMENT_GRAVITY lets the gravity set below control the alignment.
        textView.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        textView.gravity = Gravity.CENTER
        // These params suit a LinearLayout parent; width fills it and height is fixed.
        val params = LinearLayout
            .LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayAdapter.dpToPx(42f)
            )
        textView.layoutParams = params
        return textView
    }
}
