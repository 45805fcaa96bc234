/*
 * Adds bottom spacing below items of types 20497 and 20499. It also paints a white rectangle
 * behind each attached child, spanning the screen width and stretched into those gaps. The offsets
 * and the drawing use the same two spacing values, so both methods must stay in step when either
 * changes.
 */
package com.valdanor.kuaituantuan.web.ant

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import util.ScreenUtil

private class SectionDecoration : RecyclerView.ItemDecoration() {
    private val topSpacing = ScreenUtil.dip2px(12f)
    private val bottomSpacing = ScreenUtil.dip2px(16f)
    private val dividerPaint = Paint()
    private val bounds = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val viewHolder = parent.findContainingViewHolder(view) ?: return
        when (viewHolder.itemViewType) {
            20499 -> outRect.bottom = bottomSpacing
            20497 -> outRect.bottom = bottomSpacing
        }
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        // The same Paint and Rect are reused and overwritten for each child, so drawing allocates
        // nothing per frame.
        parent.children.iterator().forEach {
            val viewHolder = parent.findContainingViewHolder(it) ?: return@forEach
            dividerPaint.color = Color.WHITE
            parent.getDecoratedBoundsWithMargins(it, bounds)
            bounds.left = 0
            bounds.right = ScreenUtil.getScreenWidth()

            // Rows of types 20497 and 20499 start painting topSpacing below their decorated top,
            // which leaves that band unpainted.
            if (viewHolder.itemViewType == 20497) {
                bounds.top += topSpacing
                bounds.bottom = bounds.bottom
            } else if (viewHolder.itemViewType == 20499) {
                bounds.top += topSpacing
            } else if (viewHolder.itemViewType == 20500 ||
                viewHolder.itemViewType == 20498
            ) {
                // Types 20500 and 20498 grow by bottomSpacing in both directions; for example,
                // where dip2px(16f) gives 48, a row spanning 100 to 400 is painted from 52 to 448.
                bounds.bottom += bottomSpacing
                bounds.top -= bottomSpacing
            }
            canvas.drawRect(bounds, dividerPaint)
        }
        canvas.restore()
    }
}
