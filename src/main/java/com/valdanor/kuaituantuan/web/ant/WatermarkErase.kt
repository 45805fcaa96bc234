/*
 * Holds an image URL and a scene code (default 0); @Keep stops shrinking from removing or renaming
 * it.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.annotation.Keep

@Keep
class WatermarkErase(
    val image_url: String,
    val scene: Int = 0,
)
