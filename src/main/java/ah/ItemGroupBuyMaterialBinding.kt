package ah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.pinduoduo.glide.GlideUtils

/**
 * Views of layout feeds_group_buy_material, a moment linked to a group buy: cover and picture
 * count, text, where it comes from, the transfer button and the check mark.
 */
class ItemGroupBuyMaterialBinding private constructor(private val rootView: View) : ViewBinding {
    private val cover: ImageView = rootView.findViewById(R.id.group_buy_material_cover)
    private val picCount: TextView = rootView.findViewById(R.id.group_buy_material_pic_count)
    private val content: TextView = rootView.findViewById(R.id.group_buy_material_content)
    private val desc: TextView = rootView.findViewById(R.id.group_buy_material_desc)
    private val transfer: TextView = rootView.findViewById(R.id.group_buy_material_transfer)
    private val check: CheckBox = rootView.findViewById(R.id.group_buy_material_check)

    override fun getRoot(): View = rootView

    fun setCoverUrl(url: String?) {
        GlideUtils.with(rootView.context).load(url).into(cover)
    }

    fun setContent(text: String?) {
        content.text = text
    }

    fun setOnContentClick(listener: View.OnClickListener?) {
        content.setOnClickListener(listener)
    }

    /** A null text hides the button. */
    fun setTransferButton(text: String?, listener: View.OnClickListener?) {
        transfer.visibility = if (text == null) View.GONE else View.VISIBLE
        transfer.text = text
        transfer.setOnClickListener(listener)
    }

    fun setDesc(text: String?) {
        desc.text = text
    }

    fun setOnItemClick(listener: View.OnClickListener?) {
        rootView.setOnClickListener(listener)
    }

    fun setPicCount(text: String?) {
        picCount.text = text
    }

    fun setChecked(checked: Boolean) {
        check.isChecked = checked
    }

    companion object {
        @JvmStatic
        fun inflate(parent: ViewGroup): ItemGroupBuyMaterialBinding = ItemGroupBuyMaterialBinding(
            LayoutInflater.from(parent.context).inflate(R.layout.feeds_group_buy_material, parent, false)
        )
    }
}
