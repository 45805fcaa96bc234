/*
 * Binds one square activity entry to a list row, showing the title, price range, publish date,
 * status label, visit and join counts, and up to three goods thumbnails. The views are looked up
 * in initViews, so bindData must run after it. The share button passes the bound item to the
 * holder's extra listener. Thumbnails from the previous bind are reused by position.
 */
package app.groupbuy.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import app.ui2.DisplayAdapter
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.groupbuy_common.group_buy.GroupBuyActivityStatus
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.data.bean.GoodsPicInfo
import com.valdanor.kuaituantuan.data.service.KttSquareActivityInfo
import com.valdanor.pinduoduo.glide.GlideUtils

class SquareActivityViewHolder constructor(itemView: View) :
    BaseViewHolder<KttSquareActivityInfo>(itemView) {

    /**
     * Thumbnail edge length in pixels, converted from 106dp once per holder. It is used both for
     * new image views and for fallback layout params.
     */
    private val imageSize: Int = DisplayAdapter.dpToPx(106f)

    private lateinit var activityTitleTv: TextView
    private lateinit var activityShareTv: TextView
    private lateinit var publishTimeTv: TextView
    private lateinit var goodsPriceTv: TextView
    private lateinit var activityDescTv: TextView
    private lateinit var activityStateTv: TextView
    private lateinit var goodsImageListLayout: ViewGroup

    override fun initViews() {
        activityTitleTv = findViewById(R.id.tv_ktt_activity_title)
        activityShareTv = findViewById(R.id.tv_share_to_wechat)
        publishTimeTv = findViewById(R.id.tv_publish_time)
        goodsPriceTv = findViewById(R.id.tv_price)
        activityDescTv = findViewById(R.id.tv_extra_desc)
        activityStateTv = findViewById(R.id.tv_state)
        goodsImageListLayout = findViewById(R.id.ll_ktt_activity_image_list)
    }

    override fun bindData(data: KttSquareActivityInfo?) {
        super.bindData(data)

        activityTitleTv.text = data?.activityTitle ?: ""

        val formattedPrice = KttGroupBuyHelper.formatPriceRange(data?.goodsMinPrice, data?.goodsMaxPrice)
        goodsPriceTv.text = formattedPrice

        // createdTime arrives as text, so a missing or non-numeric value falls back to 0.
        val date = data?.createdTime?.toLongOrNull() ?: 0L
        publishTimeTv.text = KttGroupBuyHelper.formatDateLabel(date)

        val status = resolveActivityStatus(data?.activityStatus)
        // A null status hides the label with INVISIBLE rather than GONE, so the label still keeps
        // its space in the layout.
        if (status == null) {
            activityStateTv.visibility = View.INVISIBLE
        } else {
            activityStateTv.visibility = View.VISIBLE
            activityStateTv.text = status.string
            activityStateTv.setTextColor(status.color)
        }

        val clickCount = KttGroupBuyHelper.formatCount(data?.visitCount ?: 0L)
        val joinCount = KttGroupBuyHelper.formatCount(data?.participateCount ?: 0L)

        // The format string receives the join count first and then the click count.
        activityDescTv.text = ResourceUtils.getString(R.string.square_activity_count_desc, joinCount, clickCount)

        loadGoodsImages(data?.goodsPicList)

        activityShareTv.setOnClickListener { v ->
            handleShareClick(data, v)
        }
    }

    private fun handleShareClick(data: KttSquareActivityInfo?, v: View?) {
        invokeExtraListener(data)
    }

    private fun resolveActivityStatus(status: Int?): GroupBuyActivityStatus? {
        // A null status is passed as 0, and whether 0 maps to a status depends on getStatus.
        return GroupBuyActivityStatus.getStatus(status ?: 0)
    }

    private fun loadGoodsImages(goodsPicList: List<GoodsPicInfo>?) {
        // Children are captured before removeAllViews so that their image views can be added back
        // below.
        val preloadImages = goodsImageListLayout.children.toList()
        goodsImageListLayout.removeAllViews()
        // Only an empty list hides the container. A null list leaves the container visible with no
        // children.
        goodsImageListLayout.visibility = if (goodsPicList?.isEmpty() == true) View.GONE else View.VISIBLE
        goodsPicList?.forEachIndexed { position, bean ->
            if (position >= 3) {
                return
            }
            // Reuse the image view from the previous bind at the same position when possible
            val imageView = preloadImages.getOrNull(position) as? ImageView ?: RoundImageView(itemView.context).apply {
                layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
                setRadiusPx(DisplayAdapter.dpToPxFloat(2f))
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            GlideUtils.with(goodsImageListLayout.context)
                .load(bean.picUrl)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(imageView)
            // Type 1 images get a marker drawable as their foreground. Other types set the
            // foreground to null, which clears any marker left on a reused view.
            val drawableRes = if (bean.type == 1) {
                val imageRes = ResourceUtils.getDrawable(R.drawable.goods_pic_type_mark)
                imageRes
            } else {
                null
            }
            imageView.foreground = drawableRes
            // Reused views keep their existing layout params, and the fallback applies only when a
            // view has none.
            goodsImageListLayout.addView(imageView, imageView.layoutParams ?: ViewGroup.LayoutParams(imageSize, imageSize))
        }
    }
}
