/*
 * Serializable video reference: URL, size and duration.
 */
package com.valdanor.kuaituantuan.web_ant

import java.io.Serializable

class WebVideo(
    var url: String,
    val width: Int, // 视频宽度
    val height: Int, // 视频高度
    val duration: Double // 视频时长
) : Serializable
