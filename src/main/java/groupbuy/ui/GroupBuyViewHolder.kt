/*
 * Binds one GroupBuyItem to a row with an icon, a label and either an animated new-feature marker
 * or a count badge, never both. Views are looked up in initViews and kept in lateinit fields,
 * which must be set before bindData runs or the access throws.
 */
package groupbuy.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.BadgeUtils
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.group_buy.GroupBuyItem
import pl.droidsonroids.gif.GifImageView

class GroupBuyViewHolder(itemView: View) : BaseViewHolder<GroupBuyItem>(itemView) {

    lateinit var iconView: ImageView
    lateinit var labelNameView: TextView
    lateinit var newFeatureView: GifImageView
    lateinit var redPointView: TextView

    override fun bindData(item: GroupBuyItem?) {
        super.bindData(item)
        // A null item hides the icon, takes the badge branch with a count of 0 and gets an empty
        // label.
        if(item?.icon != null) {
            iconView.visible()
            iconView.setImageDrawable(item.icon_2)
        } else {
            iconView.gone()
        }

        val newFeature = item?.newFeature

        // With a new-feature image the red-point badge is hidden; otherwise the image is cleared
        // and hidden, and the badge text comes from redPointNum, treated as 0 when null.
        if(newFeature != null) {
            newFeatureView.setImageResource(item.newFeature ?: -1)
            newFeatureView.visible()
            redPointView.gone()

        } else {
            newFeatureView.setImageResource(-1)
            newFeatureView.gone()
            val redPointText = BadgeUtils.formatCount((item?.redPointNum ?: 0L))
            BadgeUtils.setBadgeText(redPointView, redPointText)
        }

        labelNameView.text = item?.labelName_2 ?: ""
    }

    override fun initViews() {
        iconView = findViewById(R.id.iv_label_icon)
        newFeatureView = findViewById(R.id.iv_new_feature_red_point)
        redPointView = findViewById(R.id.tv_red_point)
        labelNameView = findViewById(R.id.tv_label_name)
    }


}
