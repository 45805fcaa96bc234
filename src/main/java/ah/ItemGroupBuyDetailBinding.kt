package ah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui2.DisplayAdapter
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.pinduoduo.glide.GlideUtils

/**
 * Views of layout feeds_group_buy_detail_header, the head row of a group-buy detail page: owner,
 * title, goods pictures, price, material count, status, time and counts.
 */
class ItemGroupBuyDetailBinding private constructor(private val rootView: View) : ViewBinding {
    private val avatar: ImageView = rootView.findViewById(R.id.group_buy_header_avatar)
    private val nickName: TextView = rootView.findViewById(R.id.group_buy_header_nick_name)
    private val status: TextView = rootView.findViewById(R.id.group_buy_header_status)
    private val desc: TextView = rootView.findViewById(R.id.group_buy_header_desc)
    private val pics: LinearLayout = rootView.findViewById(R.id.group_buy_header_pics)
    private val price: TextView = rootView.findViewById(R.id.group_buy_header_price)
    private val tag: TextView = rootView.findViewById(R.id.group_buy_header_tag)
    private val time: TextView = rootView.findViewById(R.id.group_buy_header_time)
    private val visitText: TextView = rootView.findViewById(R.id.group_buy_header_visit)
    private val participateText: TextView = rootView.findViewById(R.id.group_buy_header_participate)

    override fun getRoot(): View = rootView

    fun setDesc(text: String?) {
        desc.text = text
    }

    fun setNickName(text: String?) {
        nickName.text = text
    }

    fun setAvatar(url: String?) {
        GlideUtils.with(rootView.context).load(url).into(avatar)
    }

    fun setPrice(text: String?) {
        price.text = text
    }

    fun setTag(text: String?) {
        tag.text = text
    }

    fun setStatus(text: String?) {
        status.text = text
    }

    fun setPics(urls: List<String>?) {
        pics.removeAllViews()
        val size = DisplayAdapter.dpToPx(72f)
        urls?.forEach { url ->
            val image = ImageView(rootView.context)
            image.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = DisplayAdapter.dpToPx(6f) }
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            pics.addView(image)
            GlideUtils.with(rootView.context).load(url).into(image)
        }
    }

    fun setTime(text: String?) {
        time.text = text
    }

    fun setVisitText(text: String?) {
        visitText.text = text
    }

    fun setParticipateText(text: String?) {
        participateText.text = text
    }

    fun setOnItemClick(listener: View.OnClickListener?) {
        rootView.setOnClickListener(listener)
    }

    companion object {
        @JvmStatic
        fun inflate(parent: ViewGroup): ItemGroupBuyDetailBinding = ItemGroupBuyDetailBinding(
            LayoutInflater.from(parent.context).inflate(R.layout.feeds_group_buy_detail_header, parent, false)
        )
    }
}
