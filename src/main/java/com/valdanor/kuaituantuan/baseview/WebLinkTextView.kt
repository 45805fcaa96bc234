/*
 * Keeps the text from each outside setText call, rewraps it by hand to the view's width on every
 * layout, and adds a trailing "..." plus a "复制链接" label that carries a drawable span. onMeasure
 * captures the text once after each outside setText, onLayout rebuilds the wrapped text from that
 * capture, and the pendingCapture flag stops the rebuilt text from being captured in place of the
 * original. The output is cut to maxLines - 2 lines of content so that the suffix fits on the last
 * of them.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.mars.xlog.PLog

/**
 * desc   : 在onMeasure方法中获取原始文本，在onLayout中按控件宽度逐字换行重排文本，
 *          并在末尾追加“...”和“复制链接”
 */
class WebLinkTextView : AppCompatTextView {
    /**
     * Text is captured at the next measure after each outside setText call. The wrapped version
     * that onLayout sets is not captured again.
     */
    private var pendingCapture = true

        /**
         * Source text for every rebuild; it holds the unwrapped text, never the output of
         * buildWrappedText.
         */
        private var originalText = ""

        private var maxLinesLimit = 3

    public constructor(context: Context) : super(context)

    /**
     * Measures one char at a time, inserting "\n" where the running width passes the usable width;
     * the suffix is appended whether or not the text overflowed.
     */
    private fun buildWrappedText(tv: WebLinkTextView, origin: String): CharSequence {
        if (origin.isEmpty()) {
            return ""
        }
        val builder = SpannableStringBuilder()
        var sum = 0f
        val textPaint = tv.paint
        // Usable width excludes horizontal padding; before the first layout width is 0 and each
        // line holds one char.
        var viewWidth = tv.width - tv.paddingLeft - tv.paddingRight
        val textArray = origin.toCharArray()
        // With maxLines 3, maxLinesLimit is 2: the first wrap (nowLines 1) narrows the width for
        // the suffix, and the second wrap (nowLines 2) breaks, leaving two content lines.
        maxLinesLimit = maxLines - 1
        var nowLines = 0
        var i = 0
        while (i < textArray.size) {
            val charSize = textPaint.measureText(textArray[i].toString())
            sum += charSize
            // The sum == charSize case accepts the first char of a line even when it alone is
            // wider than the view, so the loop cannot get stuck on it.
            if (sum <= viewWidth || sum == charSize) {
                builder.append(textArray[i])
            } else {
                nowLines++
                if (nowLines == (maxLinesLimit - 1)) {
                    //最后一行还要追加省略号和“复制链接”，所以这里要把宽度减去它们的宽度，才能让内容、链接一行显示完
                    viewWidth = viewWidth - textPaint.measureText("...").toInt() -
                        textPaint.measureText("    ").toInt() -
                        textPaint.measureText("  复制链接").toInt()
                }
                // Stops before writing another line; the chars left over are dropped, and the
                // suffix follows on the current line.
                if (nowLines >= maxLinesLimit) {
                    break
                }
                builder.append("\n")
                // 换行后重新测量当前字符
                i -= 1
                // The next line starts empty, and stepping i back re-measures the char that
                // overflowed, so it opens that line.
                sum = 0f
                PLog.i("WebLinkTextView", "builder : $builder")
            }
            i++
        }
        builder.append("...    ")
        val linkSpan = CenteredDrawableSpan(context, R.drawable.link_icon)
        val linkStart = builder.length
        builder.append(" 复制链接")
        // Spans the label from its leading space to the end; with INCLUSIVE_EXCLUSIVE, text
        // inserted at its start would join the span.
        builder.setSpan(linkSpan, linkStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 在onMeasure方法中获取原始文本
        if (pendingCapture) {
            // Captured before super.onMeasure, so the plain text set by the caller is kept rather
            // than the wrapped form.
            originalText = text.toString()
            pendingCapture = false
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 在onLayout方法中重新更新文本内容
        text = buildWrappedText(this, originalText)
        // The setText call just above set the flag to true; clearing it keeps the wrapped text
        // from replacing originalText at the next measure.
        pendingCapture = false
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Marks every setText, including the one in onLayout, which onLayout then clears.
        pendingCapture = true
    }


    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
