package fi

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.ui2.DisplayAdapter

/**
 * A row of centred grey text (load state, empty tip); [text] gives the text of an item. With a
 * [clickEventId] a tap on the row is sent to the list's event listener with the item.
 */
class TextRowHolder(
    parent: ViewGroup,
    private val text: (Any) -> CharSequence?,
    private val clickEventId: Int = 0
) : FeedsHolder(TextView(parent.context).apply {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    gravity = Gravity.CENTER
    val padding = DisplayAdapter.dpToPx(16f)
    setPadding(padding, padding, padding, padding)
    textSize = 13f
    setTextColor(0xFF9C9C9C.toInt())
}) {

    override fun bind(data: Any) {
        val textView = contentView as TextView
        textView.text = text(data)
        if (clickEventId != 0) {
            textView.setOnClickListener { adapter?.dispatchChildEvent(this, it, clickEventId, data) }
        } else {
            textView.setOnClickListener(null)
        }
    }
}
