/*
 * Base for result callbacks tied to a Lifecycle. It registers itself as an observer on
 * construction. On ON_DESTROY it clears the weak reference held in receiver and unregisters
 * itself. WeakMainResultReceiver fills that field, so once it is cleared, later results are
 * dropped instead of reaching a destroyed owner.
 */
package com.valdanor.kuaituantuan.common

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valdanor.im.logger.Log
import java.lang.ref.WeakReference

/**
 * 需要生命周期管理的接收器
 * 实现LifecycleEventObserver，当生命周期onDestroy的时候自动clear释放掉weakRef对象
 */
abstract class LifecycleReceiver(lifecycle: Lifecycle?) : LifecycleEventObserver {

    /**
     * Shared with WeakMainResultReceiver; clearing it cuts that wrapper's link to this object.
     */
    var receiver: WeakReference<LifecycleReceiver>? = null

    init {
        Log.i("WeakMainResultReceiver", "LifecycleReceiver:$this, lifecycle:$lifecycle")
        if (lifecycle == null) Log.e(
            "WeakMainResultReceiver",
            "LifecycleReceiver:$this, lifecycle is null"
        )
        // A null lifecycle is only logged, so this object never sees ON_DESTROY and never clears
        // the reference.
        lifecycle?.addObserver(this)
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            receiver?.clear()
            source.lifecycle.removeObserver(this)
        }
    }

    /**
     * 普通结果回调
     */
    abstract fun onReceiveResult(resultCode: Int, resultData: Bundle?)

}
