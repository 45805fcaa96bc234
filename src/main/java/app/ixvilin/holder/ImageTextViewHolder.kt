/*
 * Binds an image-text item as a full-screen image loaded through Glide. Binding also writes to the
 * item itself, marking it as a big image that does not expand.
 */
package app.ixvilin.holder

import android.view.View
import android.widget.ImageView
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.pinduoduo.glide.GlideUtils

class ImageTextViewHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {

    /**
     * Set in initViews; bindData relies on it being assigned first.
     */
    lateinit var mImageIv: ImageView

    override fun initViews() {
        mImageIv = findViewById(R.id.iv_image) as ImageView
    }

    override fun bindData(data: ImageTextVosItem) {
        super.bindData(data)
        // Binding changes the shared data item, not just the view.
        data.localType = ImageTextType.BigImage
        // Content that is not a String loads an empty URL.
        val url = data.content as? String ?: ""
        GlideUtils.with(mContext).load(url)
            .imageCDNParams(GlideUtils.ImageCDNParams.FULL_SCREEN)
            .into(mImageIv)
        data.needExpand = false
    }

    companion object
}
