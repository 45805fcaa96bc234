/*
 * Main-looper Handler bound to a LifecycleOwner that records each lifecycle event in currentEvent.
 * When the owner reaches ON_DESTROY, every pending callback and message is dropped, so nothing
 * queued runs after the owner is gone. It can be built on any thread, and registration is moved to
 * the main thread when needed.
 */
package com.valdanor.kuaituantuan.baseview

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valdanor.im.base.UiHandler
import com.valdanor.im.logger.Log

class SafeUiHandler constructor(val owner: LifecycleOwner) : Handler(Looper.getMainLooper()), LifecycleEventObserver {
    /**
     * Starts at ON_CREATE and is updated on each lifecycle event; callers can check it before
     * posting.
     */
    var currentEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    init {
        // On the main thread the handler registers at once; elsewhere registration is deferred, so
        // events before that run are not observed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.lifecycle.addObserver(this)
        } else {
            // 观察者需在主线程注册
            UiHandler.run {
                this@SafeUiHandler.owner.lifecycle.addObserver(this@SafeUiHandler)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        currentEvent = event
        if (Lifecycle.Event.ON_DESTROY == event) {
            Log.i(TAG, "onStateChanged, ON_DESTROY, source:${source}")
            // A null token matches everything, so all queued runnables and messages on this
            // handler are removed.
            removeCallbacksAndMessages(null)
        }
    }

    companion object {
        private const val TAG = "SafeUiHandler"
    }
}
