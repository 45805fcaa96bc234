/*
 * Serializable pair of a cover and a video URL, both defaulting to empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class Video(
    var cover: String? = "",
    var videoUrl: String? = ""
) : Serializable
