/*
 * A FrameLayout that adds a settings label and a bottom divider alongside whatever children its
 * layout declares. Every constructor runs init, which reads the desc attribute, adds a 48dp-high
 * label with a 16dp left margin, then adds a 0.5dp divider pinned to the bottom edge. setDesc
 * later swaps the label text.
 */
package com.valdanor.kuaituantuan.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ui.DpUtils

class SettingsWrapper : FrameLayout {
    constructor(context: Context) : super(context) {
        init(context, null, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr,0)
    }

    /**
     * Assigned in init, which each constructor calls, so setDesc works on any instance once it is
     * built.
     */
    private lateinit var descView: TextView

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int){

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsWrapper)
        val desc = typedArray.getString(R.styleable.SettingsWrapper_desc)
        // The TypedArray must be recycled after reading; desc is copied out first so the label can
        // still use it.
        typedArray.recycle()

        descView = AppCompatTextView(context).apply {
            textSize = 15f
            setTextColor(context.getColor(R.color.text_800))
            textAlignment =  View.TEXT_ALIGNMENT_CENTER
        }
        descView.text = desc
        descView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, DpUtils.dpToPx(48f))
        params.setMargins(DpUtils.dpToPx(16f), 0, 0, 0)
        addView(descView,params)

        val split = View(context)
        split.setBackgroundColor(split.resources.getColor(R.color.divider_color))
        addView(split,LayoutParams(LayoutParams.MATCH_PARENT,DpUtils.dpToPx(0.5f),Gravity.BOTTOM))
    }

    fun setDesc(text: CharSequence?){
        descView.text = text
    }
}
