/*
 * Shows its children under a centered 13dip title line that sits in the frame's own top padding.
 * Every constructor runs initView, which builds the title, shifts it up by its own height and pads
 * the frame down by the same amount, so later children start below the title. setTitle only
 * changes the text.
 */
package com.valdanor.kuaituantuan.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import ui.DpUtils
import com.valdanor.kuaituantuan.order.OrderColorIds

class KttOrderFollowContentWrapper:FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs, defStyle, 0)
    }

    lateinit var titleView: AppCompatTextView

    @SuppressLint("WrongConstant")
    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int, v: Int) {
        // Both flags are off so that the title, which lies in the padding strip, is drawn rather
        // than clipped.
        clipToPadding = false
        clipChildren = false
        titleView = AppCompatTextView(context).apply {
            setTextColor(resources.getColor(OrderColorIds.titleTextColor))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        val heightDp = DpUtils.dpToPx(20f)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, heightDp).apply {
            // The negative top margin cancels the top padding set below, which puts the title's
            // top at the frame's top edge.
            setMargins(0,-1 * heightDp, 0,0)
        })
        setPadding(0, heightDp,0,0)
    }

    fun setTitle(titleText: CharSequence?) {
        titleView.text = titleText
    }
}
