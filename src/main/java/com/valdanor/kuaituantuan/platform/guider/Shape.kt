/*
 * Base type for hole shapes; the mask draws only Circle and RoundRect.
 */
package com.valdanor.kuaituantuan.platform.guider

open class Shape {
}
