/*
 * Shows a single poster: refreshData logs the data, then loads the GalleryShareItem's
 * info.imageUrl into the rounded image at half-screen image-CDN size. The alpha and action
 * callbacks do nothing.
 */
package bralario.ui

import android.view.View
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryActionCallback
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareItem
import bralario.listener.OnAlphaChangeListener
import viewbinding.RoundImageBinding

class GalleryPosterViewHolder(itemView: View) : BindingViewHolder<RoundImageBinding>(RoundImageBinding.bind(itemView)),OnAlphaChangeListener,GalleryActionCallback {
    companion object {

    }

    private val posterBinding: RoundImageBinding

    init {
        this.posterBinding = binding
    }
    fun refreshData(data: GalleryShareItem, activityNo: String) {
        PLog.i("GalleryBralaRioPosterViewHolder","refreshData : $data")
        // info?.imageUrl is null when info is null; each call only replaces the image.
        GlideUtils.with(itemView.context).load(data.info?.imageUrl).imageCDNParams(
            GlideUtils.ImageCDNParams.HALF_SCREEN
        ).into(posterBinding.roundImage)
    }

    override fun onAction() {
    }

    override fun onAlphaChanged(alpha: Float) {
    }
}
