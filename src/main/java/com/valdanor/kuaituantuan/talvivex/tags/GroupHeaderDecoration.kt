package com.valdanor.kuaituantuan.talvivex.tags

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.talvivex.TalviVexCommon

/**
 * Draws a title bar of headerHeight above the first item of every group; with sticky set, the
 * title of the group at the top stays pinned until the next group's bar pushes it up.
 */
class GroupHeaderDecoration(
    private val headerHeight: Int,
    private val sticky: Boolean,
    private val callback: SectionCallback
) : RecyclerView.ItemDecoration() {

    interface SectionCallback {
        fun isGroupStart(position: Int): Boolean

        fun getGroupTitle(position: Int): CharSequence
    }

    private val backgroundPaint = Paint().apply { color = Color.parseColor("#FFF4F4F4") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF151516")
        textSize = TalviVexCommon.dpToPx(14f).toFloat()
    }
    private val textPadding = TalviVexCommon.dpToPx(12f).toFloat()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && callback.isGroupStart(position)) {
            outRect.top = headerHeight
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (i == 0 && sticky) {
                // The pinned bar of the top group moves up with the last item of its group.
                var bottom = maxOf(headerHeight, child.top).toFloat()
                val next = position + 1
                if (next < (parent.adapter?.itemCount ?: 0) && callback.isGroupStart(next) && child.bottom < headerHeight) {
                    bottom = child.bottom.toFloat()
                }
                drawHeader(canvas, left, right, bottom, callback.getGroupTitle(position))
            } else if (callback.isGroupStart(position)) {
                drawHeader(canvas, left, right, child.top.toFloat(), callback.getGroupTitle(position))
            }
        }
    }

    private fun drawHeader(canvas: Canvas, left: Float, right: Float, bottom: Float, title: CharSequence) {
        val top = bottom - headerHeight
        canvas.drawRect(left, top, right, bottom, backgroundPaint)
        val baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2
        canvas.drawText(title, 0, title.length, left + textPadding, baseline, textPaint)
    }
}
