/*
 * Shows one MaterialItem in a row: the icon and the description block take turns, and the
 * description text, red dot and tip appear only when the item supplies them. initViews stores the
 * six child views in lateinit fields, so it must run before bindData, which would otherwise throw
 * on first access. Every branch sets visibility both ways, so a recycled row never keeps state
 * from an earlier item.
 */
package material.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.material.MaterialItem

class MaterialViewHolder(itemView:View):BaseViewHolder<MaterialItem>(itemView) {
    lateinit var mIconIv: ImageView
    lateinit var mDescTv: TextView
    lateinit var mDescLayout: View
    lateinit var mRedPointView: View
    lateinit var mTipTv: TextView
    lateinit var mLabelNameTv: TextView

    /**
     * The item may be null, and every read goes through ?., so a null item hides the icon,
     * description text, red dot and tip, shows the description block and clears the label.
     */
    override fun bindData(item: MaterialItem?) {
        super.bindData(item)

        // Only a non-null icon switches to the image, but the drawable shown comes from
        // iconDrawable, not from icon.
        if (item?.icon != null) {
            mIconIv.visible()
            mDescLayout.gone()
            mIconIv.setImageDrawable(item?.iconDrawable)
        } else {
            mIconIv.gone()
            mDescLayout.visible()
        }

        // The same variable holds the description first and the tip later, and an empty string
        // hides the view just as null does.
        var tip = item?.desc
        if (tip != null && tip.isNotEmpty()) {
            mDescTv.visible()
            mDescTv.text = tip
        } else {
            mDescTv.gone()
        }
        // Comparing with true lets a null item or a null flag hide the dot.
        if (item?.showRedPoint == true) {
            mRedPointView.visible()
        } else {
            mRedPointView.gone()
        }
        tip = item?.tip
        if (tip != null && tip.isNotEmpty()) {
            mTipTv.visible()
            mTipTv.text = tip
        } else {
            mTipTv.gone()
        }

        // The label always gets text, an empty string when missing, so an old name never lingers.
        var labelName = item?.labelNameText ?: ""
        mLabelNameTv.text = labelName
    }

    override fun initViews() {
        mIconIv = findViewById(R.id.iv_label_icon)
        mDescTv = findViewById(R.id.tv_label_desc)
        mDescLayout = findViewById(R.id.rl_label_desc)
        mRedPointView = findViewById(R.id.iv_label_red_point)
        mTipTv = findViewById(R.id.tv_label_tip)
        mLabelNameTv = findViewById(R.id.tv_label_name)
    }
}
