/*
 * Binds a video item by loading its cover URL into `iv_video_cover` with `FULL_SCREEN` CDN params,
 * tagging `localType` as `Video` and always setting `needExpand` false.
 */
package app.ixvilin.holder

import android.view.View
import android.widget.ImageView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.pinduoduo.glide.GlideUtils

class VideoCoverHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {
    private lateinit var imageIv: ImageView

    override fun bindData(data: ImageTextVosItem) {
        super.bindData(data)
        data.localType = ImageTextType.Video
        // A null cover falls back to an empty string before being passed to `load`.
        var videoCoverUrl = data.cover ?: ""
        GlideUtils.with(mContext)
            .load(videoCoverUrl)
            .imageCDNParams(GlideUtils.ImageCDNParams.FULL_SCREEN)
            .into(imageIv)
        // Video rows never offer expansion, whatever an earlier binding set.
        data.needExpand = false
    }

    override fun initViews() {
        imageIv = findViewById(GroupBuyIds.iv_video_cover) as ImageView
    }
}
