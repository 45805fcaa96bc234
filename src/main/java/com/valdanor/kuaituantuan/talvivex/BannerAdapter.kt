/*
 * Shows a list of banner images in a RecyclerView and routes each tap to the banner's jump URL.
 * setBanners fills the shared banners list and forces a full rebind. onCreateViewHolder makes a
 * bare full-size ImageView, and onBindViewHolder loads the image into it with Glide and attaches a
 * click handler. After navigating, a tap reports the tapped BannerInfo to the constructor's
 * callback under result code 8.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.BannerInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import app.util.bundle.createBundle
import callback.ResultCallback

class BannerAdapter(private val context: Context, private val callback: ResultCallback<Bundle>) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * The only data source for binding, clicks and the item count; setBanners replaces its
     * contents in place rather than swapping the list.
     */
    val banners: ArrayList<BannerInfo> = arrayListOf()

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        GlideUtils.with(context)
            .load(banners[position].imageV2)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .imageCDNParams(GlideUtils.ImageCDNParams.FULL_SCREEN)
            .into(holder.view)
        // The listener captures the position at bind time; setBanners rebinds every row, so the
        // captured index stays in step with banners.
        holder.view.setOnClickListener { v ->
            onBannerClick(position, v)
        }
    }

    private fun onBannerClick(position: Int, view: View) {
        // Taps that ClickThrottle flags as rapid are dropped before any navigation or callback.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        Router.build(banners[position].jumpUrl).go(context)
        // The callback runs only after the route call, with the BannerInfo under the key
        // banner_info.
        callback.onResult(8, createBundle("banner_info" to banners[position]))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(context)
        // FIT_XY stretches the image to fill the view's bounds without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BannerViewHolder(imageView)
    }

    fun setBanners(banners: List<BannerInfo>) {
        this.banners.clear()
        this.banners.addAll(banners)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    class BannerViewHolder(val view: ImageView) : RecyclerView.ViewHolder(view)
}
