/*
 * Circle shape, by center and radius, cut as a hole from the mask.
 */
package com.valdanor.kuaituantuan.platform.guider

class Circle(val centerX: Float = 0F, val centerY: Float = 0F, val radius: Float = 0F): Shape() {
}
