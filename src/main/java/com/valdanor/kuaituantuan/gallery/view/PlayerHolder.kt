/*
 * Hands out ExoPlayer instances: one per live AppCompatActivity, and one global player for any
 * other or destroyed context. Both sides of the activity map are weak, so activities and players
 * can be collected. An activity's player is released when its lifecycle reaches ON_DESTROY, and
 * clean() releases players whose activity has been collected on the next getPlayer() for an
 * activity. New players start with repeat-one set and play() already called.
 */
package com.valdanor.kuaituantuan.gallery.view

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import java.lang.ref.WeakReference
import java.util.HashMap

object PlayerHolder {
    /**
     * WeakReference compares by identity, so lookups scan the keys and compare get() rather than
     * calling get(key) with a fresh reference.
     */
    private val activityPlayers = HashMap<WeakReference<Activity>, WeakReference<SimpleExoPlayer>>()
    private lateinit var globalPlayer: SimpleExoPlayer

    private fun createPlayer(context: AppCompatActivity): SimpleExoPlayer {
        return (SimpleExoPlayer.Builder(context)
            .build().apply {
                setupPlayer(this)
            })
            .also {
                val ref = WeakReference(it)
                context.lifecycle.addObserver(ReleasePlayerObserver(ref))
                activityPlayers[WeakReference(context)] = ref
            }
    }

    private fun setupPlayer(exoPlayer: SimpleExoPlayer) {
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        // Sets playWhenReady, so playback begins as soon as a caller sets and prepares media.
        exoPlayer.play()
    }

    fun getPlayer(context: Context): SimpleExoPlayer {
        if (context is AppCompatActivity && !context.isDestroyed) {
            clean()
            val exoPlayer =
                activityPlayers.keys.firstOrNull { it.get() == context }?.let {
                    activityPlayers[it]
                }?.get() ?: createPlayer(context)
            return exoPlayer
        }
        // Reached for non-AppCompatActivity contexts and destroyed activities; built once on the
        // application context, with no lifecycle observer releasing it.
        if (!::globalPlayer.isInitialized) {
            globalPlayer = SimpleExoPlayer.Builder(AppContextHolder.getContext()).build().apply {
                setupPlayer(this)
            }
        }
        return globalPlayer
    }


    private fun clean() {
        // remove all unreferenced players
        activityPlayers.entries.removeAll {
            val shouldRemoved = it.key.get() == null
            if (shouldRemoved) {
                it.value.get()?.release()
            }
            shouldRemoved
        }
    }

    /**
     * Holds the player weakly so the lifecycle registration alone does not keep it alive; it
     * unregisters itself on ON_DESTROY before releasing.
     */
    private class ReleasePlayerObserver(
        private val player: WeakReference<SimpleExoPlayer>
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                Log.i("KttVideoView", "on context $source destroy, release player ")
                source.lifecycle.removeObserver(this)
                player.get()?.release()
            }
        }
    }
}
