/*
 * Turns a Glide file download into a coroutine result, resuming the wrapped continuation with the
 * File on success and with null on failure.
 */
package com.valdanor.kuaituantuan.viewer

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FileContinuationTarget(private val continuation: Continuation<File?>) : SimpleTarget<File>() {

  override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
    super.onLoadFailed(e, errorDrawable)
    // Failure is reported as null, not thrown.
    continuation.resume(null)
  }

  override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
    continuation.resume(resource)
  }
}
