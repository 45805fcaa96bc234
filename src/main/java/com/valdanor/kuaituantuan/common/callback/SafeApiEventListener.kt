/*
 * Wraps an ApiEventListener so that its callbacks are delivered only until a lifecycle owner is
 * destroyed. The wrapper holds the listener both weakly and strongly, and the strong field keeps
 * it alive while the owner lives. On ON_DESTROY both references are cleared, so any later callback
 * is silently dropped. The wrapper registers itself with the owner's lifecycle on the main thread,
 * posting through UiHandler when it is built on another thread.
 */
package com.valdanor.kuaituantuan.common.callback

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valdanor.im.base.ApiEventListener
import com.valdanor.im.base.UiHandler
import com.valdanor.im.logger.Log
import java.lang.ref.WeakReference

/**
 * Forwards callbacks to the listener and drops it once the owner is destroyed.
 */
internal class SafeApiEventListener<T> constructor(
    listener: ApiEventListener<T>,
    owner: LifecycleOwner
) : ApiEventListener<T>,
    LifecycleEventObserver {

    /**
     * Every forwarding method reads the listener through this reference, so once it is cleared,
     * get() returns null and the forwarding methods do nothing.
     */
    private val listenerRef: WeakReference<ApiEventListener<T>> = WeakReference(listener)

    /**
     * Keeps the listener reachable while the owner is alive; released on ON_DESTROY.
     */
    private var retainedListener: ApiEventListener<T>? = listener

    companion object {
        const val TAG = "SafeApiEventListener"
    }

    init {
        // LifecycleRegistry requires addObserver to be called on the main thread, so the direct
        // call is made only when already running on it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.lifecycle.addObserver(this)
        } else {
            // the observer is registered on the main thread
            UiHandler.run { owner.lifecycle.addObserver(this@SafeApiEventListener) }
        }
        Log.i(TAG, "listener:$listener, owner:$owner")
    }

    override fun onDataReceived(data: T?) {
        Log.i(TAG, "onDataReceived")
        listenerRef.get()?.onDataReceived(data)
    }

    override fun onException(code: Int, msg: String?) {
        Log.i(TAG, "onException")
        listenerRef.get()?.onException(code, msg)
    }

    override fun onProgress(msgId: Any?, progress: Int) {
        Log.i(TAG, "onProgress")
        listenerRef.get()?.onProgress(msgId, progress)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other lifecycle events are ignored. The wrapper stays registered after destruction but
        // forwards nothing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            listenerRef.clear()
            retainedListener = null
        }
    }
}
