/*
 * Type 1 holder for "web_media_preview" items that plays a video. It puts a KttVideoView with
 * player controls and autoplay behind root's existing children. bindUrl sets the url and registers
 * an observer that pauses on ON_PAUSE and plays on ON_RESUME. onDetach and onReset both pause
 * playback, and onReset also replaces the url. Each step logs under "ktt.preview" with the
 * holder's hashCode.
 */
package com.valdanor.kuaituantuan.web.ant

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.gallery.view.KttVideoView
import com.valdanor.kuaituantuan.widget.list.ItemHolder

@ItemHolder(
    viewInterface = MediaPreviewView::class,
    collectionTag = "web_media_preview",
    type = 1
)
class VideoPreviewHolder(parent: ViewGroup, type: Int) :
    PreviewHolderBase(parent, type) {

    private val videoView = KttVideoView(root.context).apply {
        initPlayer()
        exoVideoView.setUseController(true)
        setAutoPlay(true)
    }

    init {
        // Index 0 puts the video behind any views already in root, filling the whole root.
        root.addView(videoView, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    override fun onDetach() {
        super.onDetach()
        PLog.d("ktt.preview", "video holder detach ${hashCode()}")
        videoView.pause()
    }

    override fun onScrollStateChanged(scrollState: Int) {
        super.onScrollStateChanged(scrollState)
        // Only logs on idle, and does not change playback.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            PLog.d("ktt.preview", "on video holder scroll state $scrollState visible state $showState")
        }
    }

    override fun onReset() {
        super.onReset()
        videoView.pause()
        videoView.setUrl("")
        PLog.d("ktt.preview", "on video holder reset")
    }

    override fun bindUrl(url: String?) {
        PLog.d("ktt.preview", "video holder set ${hashCode()} url $url")
        // A null url leaves the current url and autoplay unchanged, but the observer is still
        // registered below.
        url?.let {
            videoView.setUrl(url)
            videoView.setAutoPlay(true)
            PLog.d("ktt.preview", "video holder play ${hashCode()} url $url")
        }
        // The same observer instance is passed on every bind.
        lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Initialized after the init block in declaration order; it is read only from bindUrl, which
     * runs after construction.
     */
    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            PLog.d("ktt.preview", "video holder play ${hashCode()} on lifecycle $event")
            when (event) {
                Lifecycle.Event.ON_PAUSE -> videoView.pause()
                Lifecycle.Event.ON_RESUME -> videoView.play()
                else -> {
                    // ignore the rest
                }
            }
        }
    }
}
