/*
 * Full-page video preview with a select button. initViews finds the video view and prepares its
 * player with the controls shown. bindData sets the URL and ties playback to the owner's
 * lifecycle: the player is released on pause and played on resume. The button mirrors the item's
 * selected LiveData, and clicks reach the listener only when ClickThrottle does not flag them as
 * rapid.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.gallery.view.KttVideoView
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web.ant.WebMediaItem

class WebVideoPreviewHolder(itemView: View) : BaseViewHolder<WebMediaItem>(itemView) {
    private lateinit var selectBtn: ImageView
    private lateinit var pageVideo: KttVideoView

    /**
     * One observer instance per holder, so it can be registered and removed as a single object.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                pageVideo.release()
            }

            Lifecycle.Event.ON_RESUME -> {
                pageVideo.play()
            }

            else -> {

            }
        }
    }

    override fun initViews() {
        selectBtn = itemView.findViewById(WebAntResId.ivSelect)
        pageVideo = itemView.findViewById(WebAntResId.pageVideo)
        pageVideo.initPlayer()
        pageVideo.exoVideoView.useController = true
        pageVideo.setControllerAutoShowEnabled(true)
    }

    override fun bindData(data: WebMediaItem) {
        data.url?.let {
            pageVideo.setUrl(it)
            pageVideo.setControllerAutoShowEnabled(true)
        }

        // If the owner is already resumed, registering delivers catch-up events up to ON_RESUME,
        // which starts playback; adding this same instance a second time has no effect.
        mLifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // Sets the state right away, and treats a LiveData with no value as unselected.
        selectBtn.isSelected = data.selected.value ?: false
        mLifecycleOwner.apply {
            data.selected.observe(this) { state ->
                this@WebVideoPreviewHolder.selectBtn.isSelected = state
            }
        }
        selectBtn.setOnClickListener { onSelectClick(data, it) }
    }

    private fun onSelectClick(data: WebMediaItem, view: View) {
        // Taps that ClickThrottle reports as too close together are dropped without notifying the
        // listener.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        invokeListener(data)
    }
}
