/*
 * Drives a progress bar from image-loader events. The bar is hidden on a cache hit and shown on a
 * cache miss. It is hidden again when loading finishes, succeeds or fails, so it stays visible
 * only while a missed image is being fetched.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ProgressBar
import com.valdanor.im.logger.Log
import java.io.File
import com.github.piasy.biv.loader.ImageLoader

class ImageLoadCallback(private val bar: ProgressBar) : ImageLoader.Callback {

    override fun onCacheHit(imageType: Int, image: File?) {
        Log.i(TAG, "onCacheHit, imageType:$imageType")
        bar.visibility = View.GONE
    }

    override fun onCacheMiss(imageType: Int, image: File?) {
        Log.i(TAG, "onCacheMiss, imageType:$imageType")
        bar.visibility = View.VISIBLE
    }

    override fun onStart() {
        Log.i(TAG, "setImageLoaderCallback,onStart")
    }

    /**
     * Progress values are ignored; the bar only toggles between visible and gone.
     */
    override fun onProgress(progress: Int) {
        // do nothing
    }

    override fun onFinish() {
        bar.visibility = View.GONE
    }

    override fun onSuccess(image: File?) {
        bar.visibility = View.GONE
    }

    override fun onFail(error: Exception?) {
        bar.visibility = View.GONE
    }

    companion object {
        private const val TAG = "TalviVexImageViewerFragment"
    }
}
