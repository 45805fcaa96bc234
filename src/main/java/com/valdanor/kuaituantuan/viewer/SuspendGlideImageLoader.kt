/*
 * Lets coroutines await Glide file downloads keyed by request id. loadFile cancels any earlier
 * request with the same id, records the new target and continuation, then starts the download;
 * cancelRequest clears the target and resumes the waiter with null.
 */
package com.valdanor.kuaituantuan.viewer

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SuspendGlideImageLoader(context: Context) {

  @JvmField
  val requestManager: RequestManager = Glide.with(context)

  @JvmField
  val targets: MutableMap<Int, Target<*>> = HashMap(3)

  /**
   * Pending waiters by request id; an entry stays until cancelRequest removes it.
   */
  private val continuations: MutableMap<Int, Continuation<File?>> = HashMap(3)

  @Synchronized
  fun cancelRequest(requestId: Int) {
    clear(targets.remove(requestId))
    continuations.remove(requestId)?.resume(null)
  }

  @Synchronized
  fun trackTarget(requestId: Int, target: Target<*>) {
    targets[requestId] = target
  }

  fun load(uri: Uri, target: Target<File>) {
    requestManager.load(uri).downloadOnly(target)
  }

  suspend fun loadFile(requestId: Int, uri: Uri) = suspendCoroutine<File?> { cont ->
    val resumed = AtomicBoolean()
    val once = Continuation<File?>(cont.context) {
      if (resumed.compareAndSet(false, true)) cont.resumeWith(it)
    }
    val target = FileContinuationTarget(once)
    cancelRequest(requestId)
    trackTarget(requestId, target)
    synchronized(this) { continuations[requestId] = once }
    load(uri, target)
  }

  fun clear(target: Target<*>?) {
    if (target != null) {
      Glide.clear(target)
    }
  }

  companion object {
    fun create(context: Context) = SuspendGlideImageLoader(context)
  }
}
