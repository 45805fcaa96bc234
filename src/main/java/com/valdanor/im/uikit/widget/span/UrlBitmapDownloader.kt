/*
 * Supplies the ImageLoadView a UrlBitmapSpan loads into, given its draw rectangle.
 */
package com.valdanor.im.uikit.widget.span

import android.graphics.RectF
import com.valdanor.im.uikit.widget.ImageLoadView

interface UrlBitmapDownloader {
    fun initContainer(urlBitmapSpan: UrlBitmapSpan, rect: RectF): ImageLoadView
}
