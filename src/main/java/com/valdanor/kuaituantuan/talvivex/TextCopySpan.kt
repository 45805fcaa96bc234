/*
 * A clickable span over a range of a TextView's text. A span click marks the widget selected and
 * shows a tool-tip menu placed above or below the span, based on the text layout; the menu's copy
 * button puts content on the clipboard. Dismissing the menu clears the selection and lets the
 * parent intercept touches again. A plain click instead copies the digits after a search-code
 * label found in content.
 */
package com.valdanor.kuaituantuan.talvivex

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import com.valdanor.kuaituantuan.baseview.ToolTipMenu
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class TextCopySpan(
    private val textView: TextView,
    private val startOffset: Int,
    private val endOffset: Int, private val content: String
) :
    ActionClickableSpan() {

    companion object {
        /**
         * Undoes both side effects of onSpanClick: the selected state and the parent's
         * disallow-intercept request.
         */
        private fun releaseSelection(widget: View, tv: TextView) {
            widget.isSelected = false
            tv.parent.requestDisallowInterceptTouchEvent(false)
        }

        /**
         * The menu is dismissed whether or not the copy succeeded; the toast appears only on
         * success.
         */
        private fun copyContent(tv: TextView, content: String, menu: ToolTipMenu, view: View) {
            if (ClipboardUtils.copyToClipboard(tv.context, content)) {
                ToastUtils.showToastMessage("已复制")
            }
            menu.dismiss()
        }
    }

    override fun onSpanClick(widget: View) {
        widget.isSelected = true
        val menu = ToolTipMenu(widget.context)
            .withLayout(R.layout.kitty_tool_tip_menu_white_layout)
            .withDismissListener {
                releaseSelection(widget, textView)
            }
        menu.getContentView().findViewById<View>(R.id.v_i_u).setOnClickListener { view ->
            copyContent(textView, content, menu, view)
        }
        // Placement is measured on the span's first line: its bounds, its right edge and the x of
        // startOffset.
        val layout = textView.layout
        val line = layout.getLineForOffset(startOffset)
        val rect = Rect()
        layout.getLineBounds(line, rect)
        val endX = layout.getLineRight(line)
        val startX = layout.getPrimaryHorizontal(startOffset)

        val locations = IntArray(2)
        textView.getLocationOnScreen(locations)
        // This is the screen y of the bottom of the span's first line. It is compared with a fixed
        // 110 dp converted to pixels.
        val textItemY = locations[1] + rect.bottom
        val screenHeight = TalviVexCommon.dpToPx(110.0f)
        // Enough room above the first line: show the menu above it, otherwise below the last line
        if (textItemY > screenHeight) {
            menu.show(
                textView,
                0,
                -(rect.right - endX - startX).toInt() / 2,
                rect.top + textView.compoundPaddingTop
            )
        } else {
            // Placement below anchors on the span's last line, and rect is reused so it now holds
            // that line's bounds.
            val line1 = layout.getLineForOffset(endOffset)
            layout.getLineBounds(line1, rect)
            val endX1 = layout.getLineRight(line1)
            // A span covering several lines leaves out startX, because that x belongs to the first
            // line.
            if (line != line1) {
                menu.show(
                    textView,
                    1,
                    -(rect.right - endX1).toInt() / 2,
                    rect.bottom + textView.compoundPaddingBottom - textView.height
                )
            } else {
                menu.show(
                    textView,
                    1,
                    -(rect.right - endX1 - startX).toInt() / 2,
                    rect.bottom + textView.compoundPaddingBottom - textView.height
                )
            }
        }
        // Keeps the parent from taking over the touch while the menu is up; the dismiss listener
        // releases this.
        textView.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onClick(widget: View) {
        super.onClick(widget)
        // Copy the search code when the content carries one
        if (content.matches("([\\w\\W]*)搜索码：([0-9]*)([\\w\\W]*)".toRegex())) {
            "搜索码：([0-9]*)".toRegex().find(content, 0)?.groupValues?.get(1)?.let {
                if (it.isNotEmpty() && ClipboardUtils.copyToClipboard(textView.context, it)) {
                    ToastUtils.showToastMessage("搜索码已复制")
                }
            }
        }
    }
}
