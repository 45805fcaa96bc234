/*
 * Renders an ImageTextVosItem as a wrapping row of text labels. bindData marks the item as a label
 * list, rebuilds the FlexboxLayout from contentList with one inflated view per string, and clears
 * needExpand. initViews must set the container first.
 */
package app.ixvilin.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class LabelListHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {

    lateinit var mContainerLayout: FlexboxLayout

    override fun bindData(data: ImageTextVosItem) {
        super.bindData(data)
        data.localType = ImageTextType.LabelList
        // The holder is reused, so old labels are cleared before new ones are added.
        mContainerLayout.removeAllViews()
        data.contentList?.let {
            for (labelContent in it) {
                mContainerLayout.addView(createLabelView(labelContent))
            }
        }
        data.needExpand = false
    }

    private fun createLabelView(label: String): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_image_text_label, mContainerLayout, false)
        view.findViewById<TextView>(R.id.tv_text).text = label
        return view
    }

    override fun initViews() {
        mContainerLayout = findViewById(R.id.fl_labels)
    }
}
