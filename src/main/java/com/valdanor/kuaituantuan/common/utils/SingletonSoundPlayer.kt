/*
 * Plays one audio URL at a time through a shared MediaPlayer. Each play call stops and releases
 * the previous player, builds a new one and prepares it asynchronously. The player field marks
 * which instance is current. The prepared and completion listeners compare against it, so a
 * replaced player neither starts nor clears the field.
 */
package com.valdanor.kuaituantuan.common.utils

import android.media.MediaPlayer
import android.net.Uri
import com.valdanor.kuaituantuan.common.base.AppContextHolder

object SingletonSoundPlayer {
    @Volatile
    private var player: MediaPlayer? = null

    @Synchronized
    fun play(url: String, header: Map<String, String?>?, onFinish: Runnable?) {
        player?.apply {
            if (isPlaying) {
                stop()
            }
            release()
        }
        player = null
        val mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener {
                // A player replaced before its preparation finishes is never started.
                if (it === player) {
                    start()
                }
            }
            try {
                setDataSource(AppContextHolder.getContext(),
                        Uri.parse(url),
                        header)
            } catch (e: Exception) {
                // A bad URI or data source releases the new player and rethrows, leaving player
                // null.
                release()
                throw e
            }
        }
        player = mediaPlayer
        mediaPlayer.apply {
            setOnErrorListener { mp, what, extra ->
                LogInfoUtils.logInfo("SingletonSoundPlayer", "play audio error what $what extra $extra")
                // Returning false makes MediaPlayer call the completion listener, so onFinish and
                // release also run after an error.
                false
            }
            setOnCompletionListener {
                onFinish?.run()
                LogInfoUtils.logInfo("SingletonSoundPlayer", "play audio finish $url")
                it.release()
                if (it === player) {
                    player = null
                }
            }
            // Returns at once, and playback begins in the prepared listener.
            prepareAsync()
        }
    }
}
