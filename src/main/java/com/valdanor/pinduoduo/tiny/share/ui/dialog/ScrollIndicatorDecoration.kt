/*
 * Item decoration that leaves a 10 dp gap after every item and draws a scroll indicator centred at
 * the bottom of the RecyclerView. The indicator is a 32 dp track line with a 12 dp thumb that
 * slides along it in proportion to the horizontal scroll offset. When the content cannot scroll,
 * the whole track is painted in the thumb colour. The paint, the sizes and both colours are
 * rebuilt on every draw.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter as DpUtils
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.pinduoduo.tiny.share.ColorIds

/**
 * 滚动分页指示器
 */
class ScrollIndicatorDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only the right edge gets space, so items in a horizontal list are separated by 10 dp.
        outRect.set(0, 0, DpUtils.dpToPx(10f), 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val strokeWidth = DpUtils.dpToPx(2f)
        val baseLineWidth = DpUtils.dpToPx(32f)
        val thumbLineWidth = DpUtils.dpToPx(12f)
        val yPadding = DpUtils.dpToPx(6f)
        // Integer math centres the track. For example, a 1080 px width and a 96 px track give a
        // start of 492 and an end of 588.
        val baseLineStartX = (parent.width / 2 - baseLineWidth / 2).toFloat()
        val baseLineEndX = baseLineStartX + baseLineWidth
        // The line centre sits strokeWidth plus yPadding above the bottom edge, which keeps the
        // round stroke inside the view.
        val lineY = (parent.height - yPadding - strokeWidth).toFloat()
        val paint = Paint().apply {
            isAntiAlias = true
            color = AppContextHolder.getContext().getColor(ColorIds.track)
            strokeCap = Paint.Cap.ROUND
            this.strokeWidth = strokeWidth.toFloat()
        }

        // 绘制底部线条
        c.drawLine(baseLineStartX, lineY, baseLineEndX, lineY, paint)

        // 计算thumb的起始点和结束点
        val extent = parent.computeHorizontalScrollExtent()
        val range = parent.computeHorizontalScrollRange()
        val thumbX = parent.computeHorizontalScrollOffset()

        // This is the distance the list can actually scroll; zero or less means all content fits
        // on screen.
        val rangeDiff = (range - extent).toFloat()
        if (rangeDiff > 0f) {
            // The Int offset is divided by a Float, giving a fraction from 0 to 1 scaled over the
            // thumb's travel. At 3x density the travel is 96 − 36 = 60 px, so an offset of 500 out
            // of 1000 moves the thumb 30 px.
            val offset = (baseLineWidth - thumbLineWidth) * (thumbX / rangeDiff)
            paint.color = AppContextHolder.getContext().getColor(ColorIds.thumb)
            c.drawLine(
                baseLineStartX + offset,
                lineY,
                baseLineStartX + thumbLineWidth + offset,
                lineY,
                paint
            )
        } else {
            // With nothing to scroll, the full track is drawn again in the thumb colour, covering
            // the base line.
            paint.color = AppContextHolder.getContext().getColor(ColorIds.thumb)
            c.drawLine(baseLineStartX, lineY, baseLineEndX, lineY, paint)
        }
    }
}
