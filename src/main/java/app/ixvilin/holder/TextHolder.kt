/*
 * Binds a text item's content into a `TextView`, limited to 2 lines when collapsed and unlimited
 * when expanded. After the next layout pass, it sets `needExpand` when the last shown line is
 * ellipsized.
 */
package app.ixvilin.holder

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class TextHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {
    private lateinit var textTv: TextView

    override fun bindData(data: ImageTextVosItem) {
        super.bindData(data)
        data.localType = ImageTextType.Text
        // Non-String content, including null, shows empty text.
        if (data.content is String) {
            textTv.text = data.content as String
        } else {
            textTv.text = ""
        }

        if (data.expand == true) {
            textTv.maxLines = Integer.MAX_VALUE
        } else {
            textTv.maxLines = 2
        }

        // The check is registered only while `needExpand` is not yet true. Once set, it stays true
        // here and is never reset.
        if (data.needExpand != true) {
            textTv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val layout = textTv.layout
                    val lines = layout.lineCount
                    if (lines > 0) {
                        // A nonzero ellipsis count on the last line means text was cut. For
                        // example, five lines of text collapsed to 2 leave an ellipsis on line
                        // index 1.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            data.needExpand = true
                        }
                    }
                    // Removed after the first callback, so the check runs once per bind.
                    textTv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun initViews() {
        textTv = findViewById(GroupBuyIds.tv_text) as TextView
    }
}
