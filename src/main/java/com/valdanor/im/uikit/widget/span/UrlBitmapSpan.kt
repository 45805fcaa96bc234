/*
 * Span that reserves a box for a remote image and leaves the drawing to an ImageLoadView instead
 * of the canvas. getSize returns the layout width and sets font metrics so the line fits the box
 * plus top padding. draw places the box at the current position, gets the view once from the
 * downloader, and asks it to load the image on every draw.
 */
package com.valdanor.im.uikit.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.text.style.ReplacementSpan
import androidx.annotation.DrawableRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.R
import com.valdanor.im.uikit.extensions.dp2px
import com.valdanor.im.uikit.model.UiImageType
import com.valdanor.im.uikit.widget.ImageLoadView

class UrlBitmapSpan @JvmOverloads constructor(
    private val bitmapUri: Uri?,
    private val isThumbnail: Boolean,
    private val sha1: String?,
    private val origin: String?,
    private val imageType: UiImageType = UiImageType.UNKNOW,
    private val fileSize: Long,
    @DrawableRes private val placeholder: Int,
    val imageWidth: Int,
    val imageHeight: Int,
    val paddingTop: Int,
    private val urlBitmapDownloader: UrlBitmapDownloader? = null,
    private val onUrlBitmapSpanSelectChanged: OnUrlBitmapSpanSelectChanged? = null,
    private var layoutWidth: Int = -1,
    private var layoutHeight: Int = -1
) : ReplacementSpan() {
    var selected: Boolean = false
        set(value) {
            // Runs before the field changes and on every assignment, even if the value is
            // unchanged.
            onUrlBitmapSpanSelectChanged?.onSelectChanged(this, value)
            field = value
        }

    // ImageLoadView 用于加载/显示图片
    private var mImageContainer: ImageLoadView? = null

    /**
     * image的rect
     */
    private var sizeRectF: RectF = RectF()

    private val drawRectF: RectF = RectF()

    init {
        // Falls back only when both sizes are negative; the defaults (-1, -1) with a 200x100 image
        // give a 200x100 layout.
        if (layoutWidth < 0 && layoutHeight < 0) {
            layoutWidth = imageWidth
            layoutHeight = imageHeight
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        drawRectF.set(x, (top + paddingTop.dp2px).toFloat(), x + layoutWidth, (top + paddingTop.dp2px + layoutHeight).toFloat())

        // Created once, and it receives the shared drawRectF instance that each later draw
        // overwrites.
        if (mImageContainer == null) {
            mImageContainer = urlBitmapDownloader?.initContainer(this, drawRectF)
        }
        mImageContainer?.load(bitmapUri.toString(), sha1, isThumbnail, imageWidth, imageHeight, imageType, null, origin)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        sizeRectF.set(0f, 0f, layoutWidth.toFloat(), layoutHeight.toFloat())

        fm?.apply {
            // With zero descent the whole box sits above the baseline; height 100 with
            // paddingTop.dp2px of 20 gives ascent -120.
            this.ascent = (-sizeRectF.bottom - paddingTop.dp2px).toInt()
            this.descent = 0
            this.top = ascent
            this.bottom = 0
        }
        return sizeRectF.right.toInt()
    }

    companion object {
        private const val TAG = "UrlBitmapSpan"

        var RADIUS: Float = ResourceUtils.getDimenPxVal(R.dimen.ui_image_radius)
    }
}
