/*
 * Wraps a StyledPlayerView around a player borrowed from PlayerHolder, so views in the same
 * activity drive one shared player instance. initPlayer() must run first: it fetches the player,
 * builds the view with skip, seek and buffering UI hidden, and attaches the listener. setUrl()
 * only records a MediaItem. play() loads that item into the shared player, binds it to this view
 * and seeks to any saved position, while release() unbinds, saves the position and stops.
 */
package com.valdanor.kuaituantuan.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class KttVideoView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var exoPlayer: SimpleExoPlayer
    lateinit var exoVideoView: StyledPlayerView
    private var mediaItem: MediaItem? = null
    // Stays C.TIME_UNSET until the first release(), so the first play() starts from the item's
    // default position and later ones resume.
    private var position = C.TIME_UNSET
    // Kept so release() can take it off the shared player and play() can put it back; the player
    // holds a listener only once, so adding it again does not pile up.
    private val playerListener = object : Player.EventListener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // The comparison result is currently unused.
            if (exoPlayer.currentMediaItem == mediaItem) {
            }
        }
    }

    fun setControllerAutoShowEnabled(enabled: Boolean) {
        exoVideoView.setControllerAutoShow(enabled)
        // A timeout of 0 keeps the controller on screen until the user hides it, while 1000 hides
        // it after one second.
        exoVideoView.controllerShowTimeoutMs = if (enabled) {
            1000
        } else {
            0
        }
    }

    fun initPlayer() {
        exoPlayer = context.run {
            PlayerHolder.getPlayer(context)
        }
        exoVideoView = StyledPlayerView(context).apply {
            setShowPreviousButton(false)
            setShowNextButton(false)
            setShowFastForwardButton(false)
            setShowRewindButton(false)
            setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
            setControllerAutoShow(false)
            controllerShowTimeoutMs = 1000
        }
        this.addView(exoVideoView, LayoutParams(-1, -1))
        exoPlayer.apply {
            addListener(playerListener)
        }
    }

    fun play() {
        runCatching {
            exoPlayer.addListener(playerListener)
            // The player is shared, so each play() reloads this view's own item; with no URL set,
            // whatever the player already holds is prepared.
            mediaItem?.let { exoPlayer.setMediaItem(it) }
            exoVideoView.player = exoPlayer
            exoPlayer.prepare()
            if (position != C.TIME_UNSET) {
                exoPlayer.seekTo(position)
            }
        }.onFailure {
            Log.printErrorStackTrace("KttVideoView", "play", it)
            ToastUtils.showToastMessage("播放异常")
        }
    }

    fun release() {
        exoVideoView.player = null
        exoPlayer.removeListener(playerListener)
        // Read before stop() so the next play() can seek back to it.
        position = exoPlayer.currentPosition
        exoPlayer.stop()
    }

    fun setUrl(url: String) {
        mediaItem = if (url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://")) {
            MediaItem.fromUri(url)
        } else {
            MediaItem.fromUri(videoCacheProxy.getProxyUrl(url))
        }
    }
}
