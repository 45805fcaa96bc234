/*
 * Holds text with its color value and background drawable.
 */
package com.xm.kuaituantuan.groupbuy

import android.graphics.drawable.Drawable

class TextStyle (val text: String, val textColor: Int, val bg: Drawable)
