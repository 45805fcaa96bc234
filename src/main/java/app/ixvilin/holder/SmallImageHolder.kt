/*
 * Shows an image-text item's `contentList` as image tiles in a `FlexboxLayout`, loading each URL
 * with `GlideUtils` at `THIRD_SCREEN` CDN params. A collapsed item shows the first three images
 * and an expanded one shows all of them; `needExpand` records whether there are more than three.
 * Tapping a tile stores its index in `imageClickIndex` and then calls `invokeListener` with the
 * item, so the listener can read which image was tapped.
 */
package app.ixvilin.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StyleRes2
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.pinduoduo.glide.GlideUtils

class SmallImageHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {
    private lateinit var containerLayout: FlexboxLayout

    override fun bindData(data: ImageTextVosItem) {
        data.localType = ImageTextType.SmallImage
        // The holder is reused, so tiles from the previous item are cleared before new ones are
        // added.
        containerLayout.removeAllViews()
        // For a null or empty list, no tiles are added and `needExpand` keeps its earlier value.
        if (data.contentList?.isNotEmpty() == true) {
            Log.d(TAG, "data.contentList:" + data.contentList)
            data.contentList?.forEachIndexed { index, url ->
                if (data.expand) {
                    containerLayout.addView(generateImageView(data, index, url))
                } else if (index < 3) {
                    // 未展开时最多显示 3 张
                    containerLayout.addView(generateImageView(data, index, url))
                }
            }
            // Example: 5 URLs show 3 tiles when collapsed and set `needExpand` true; exactly 3
            // URLs set it false.
            data.needExpand = data.contentList?.size!! > 3
        }
    }

    private fun generateImageView(data: ImageTextVosItem, index: Int, url: String?): View {
        Log.d(TAG, "generateImageView, index:" + index + ", url:" + url)
        val layoutInflater = LayoutInflater.from(mContext)
        // Inflated without attaching, because the caller adds the tile to the container.
        val rootView = layoutInflater.inflate(StyleRes2.item_small_image, containerLayout, false)
        val smallImageIv: ImageView = rootView.findViewById(GroupBuyIds.iv_image)

        GlideUtils.with(mContext)
            .load(url)
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(smallImageIv)
        // Each tile's lambda captures its own index, so taps report the right image.
        smallImageIv.setOnClickListener { onImageClick(data, index, this, it) }
        return rootView
    }

    private fun onImageClick(data: ImageTextVosItem, index: Int, holder: SmallImageHolder, view: View) {
        data.imageClickIndex = index
        holder.invokeListener(data)
    }

    override fun initViews() {
        containerLayout = findViewById(GroupBuyIds.fl_small_image_list) as FlexboxLayout
    }

    companion object {
        private const val TAG: String = "IxviLinSmallImageItemHolder"
    }
}
