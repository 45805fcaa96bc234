/*
 * Shows one remote image with a loading placeholder, an error view and an image-type badge. load
 * resets the view to its progress state and starts an asynchronous request into a bitmap target.
 * The target's callbacks then switch visibility to either the image or the error view. mLoadSeq
 * ties each callback to the load that started it, so a view reused for another image ignores
 * results from earlier requests. The badge is set at once by setImageType, apart from the request.
 */
package com.valdanor.im.uikit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.request.animation.GlideAnimation
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.R
import com.valdanor.im.uikit.model.UiImageType
import com.valdanor.pinduoduo.glide.GlideUtils
import com.bumptech.glide.request.target.SimpleTarget

class ImageLoadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "ImageLoadView"
    }

    var mBezelImageView: BezelImageView
    var mImageTypeImageView: ImageView
    var mProgressBarContainer: RelativeLayout
    var mErrorContainer: RelativeLayout
    var mErrorImageView: ImageView
    /**
     * Each load increments this, and a callback acts only while its captured value still equals
     * it.
     */
    private var mLoadSeq = 0

    init {
        val view = View.inflate(getContext(), R.layout.ui_image_type, this)
        mBezelImageView = view.findViewById<BezelImageView>(R.id.bezelImageView)
        mImageTypeImageView = view.findViewById<ImageView>(R.id.imageTypeImageView)
        mProgressBarContainer = view.findViewById<RelativeLayout>(R.id.rl_image_loading)
        mErrorContainer = view.findViewById<RelativeLayout>(R.id.rl_load_error)
        mErrorImageView = view.findViewById<ImageView>(R.id.iv_load_error)
    }

    fun setImageForeground(foreground: Drawable?) {
        mBezelImageView.foreground = foreground
    }

    @JvmOverloads
    fun load(
        imageUri: String,
        sha1: String?,
        isThumbnail: Boolean,
        imageWidth: Int,
        imageHeight: Int,
        imageType: UiImageType,
        errorRes: Int? = null
    ) {
        load(
            imageUri,
            sha1,
            isThumbnail,
            imageWidth,
            imageHeight,
            imageType,
            errorRes,
            null
        )
    }

    fun load(
        imageUri: String,
        sha1: String?,
        isThumbnail: Boolean,
        imageWidth: Int,
        imageHeight: Int,
        imageType: UiImageType,
        errorRes: Int?,
        origin: String?
    ) {
        // Progress shows first, and the image view stays hidden until onResourceReady. Its
        // placeholder is reset so no previous bitmap remains.
        mProgressBarContainer.visibility = View.VISIBLE
        mErrorContainer.visibility = View.GONE
        mBezelImageView.visibility = View.GONE

        mBezelImageView.setImageResource(R.drawable.ui_default_image)
        // A null errorRes picks ui_load_error. A given id applies to this load only, since every
        // load sets the error image again.
        if (errorRes == null) {
            mErrorImageView.setImageResource(R.drawable.ui_load_error)
        } else {
            mErrorImageView.setImageResource(errorRes)
        }

        // The target is sized imageWidth by imageHeight. Each callback of the latest load leaves
        // exactly one of the image, progress and error containers visible.
        val seq = ++mLoadSeq
        GlideUtils.with(context)
            .load(imageUri)
            .into(object : SimpleTarget<Bitmap>(imageWidth, imageHeight) {
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    Log.printErrorStackTrace(TAG, "onLoadFailed", e)
                    // For example, load A sets mLoadSeq to 1 and load B sets it to 2. When A's
                    // failure arrives with seq 1, it is logged but changes nothing.
                    if (seq != mLoadSeq) return
                    mBezelImageView.visibility = View.GONE
                    mProgressBarContainer.visibility = View.GONE
                    mErrorContainer.visibility = View.VISIBLE
                }

                override fun onResourceReady(
                    bm: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    Log.i(TAG, "onResourceReady imageUri=%s, isThumbnail=%b", imageUri, isThumbnail)
                    if (seq != mLoadSeq) return
                    mBezelImageView.setImageBitmap(bm)
                    mBezelImageView.visibility = View.VISIBLE
                    mProgressBarContainer.visibility = View.GONE
                    mErrorContainer.visibility = View.GONE
                }
            })

        setImageType(imageType)
    }

    /**
     * UNKNOW hides the badge; any other type shows it with that type's drawable.
     */
    fun setImageType(imageType: UiImageType) {
        when (imageType) {
            UiImageType.UNKNOW -> {
                mImageTypeImageView.visibility = View.GONE
            }
            else -> {
                mImageTypeImageView.visibility = View.VISIBLE
                mImageTypeImageView.setImageDrawable(imageType.drawable)
            }
        }
    }

}
