package fi

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Title row of a feeds list: [title] in [textSize] sp and [textColor] inside [padding], with
 * [indicator] drawn [indicatorWidth] by [indicatorHeight] pixels before it, [indicatorPadding]
 * pixels from the text.
 */
class TitleItem(
    val padding: Rect,
    val title: String,
    val textSize: Float,
    @ColorInt val textColor: Int,
    val indicator: Drawable?,
    val indicatorWidth: Int,
    val indicatorHeight: Int,
    val indicatorPadding: Int
) : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder = TitleRowHolder(parent)

    private class TitleRowHolder(parent: ViewGroup) : FeedsHolder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_VERTICAL
    }) {
        override fun bind(data: Any) {
            val item = data as TitleItem
            val textView = contentView as TextView
            textView.setPadding(item.padding.left, item.padding.top, item.padding.right, item.padding.bottom)
            textView.text = item.title
            textView.textSize = item.textSize
            textView.setTextColor(item.textColor)
            item.indicator?.setBounds(0, 0, item.indicatorWidth, item.indicatorHeight)
            textView.setCompoundDrawables(item.indicator, null, null, null)
            textView.compoundDrawablePadding = item.indicatorPadding
        }
    }
}
