/*
 * Rounded rectangle shape, with corner radii, cut as a hole from the mask.
 */
package com.valdanor.kuaituantuan.platform.guider

import android.graphics.RectF

class RoundRect(val rect: RectF = RectF(), val xRadius: Float = 0F, val yRadius: Float = 0F): Shape() {
}
