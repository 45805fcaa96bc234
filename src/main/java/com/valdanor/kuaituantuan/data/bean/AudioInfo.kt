/*
 * Holds an audio clip's URL and play length, read from the snake_case JSON keys audio_url and
 * duration.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AudioInfo (
    /**
     * 音频地址
     */
    @SerializedName("audio_url")
    val audioUrl : String? = null,

    /**
     * 播放时长
     */
    @SerializedName("duration")
    val duration : Long? = null

) : Serializable
