/*
 * Serializable image reference: URL plus width and height.
 */
package com.valdanor.kuaituantuan.web_ant

import java.io.Serializable

class WebImage(
    var url: String,
    val width: Int, // 图片宽度
    val height: Int, // 图片高度
) : Serializable
