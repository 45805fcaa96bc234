/*
 * Bridges a main-thread ResultReceiver to a LifecycleReceiver through one weak reference, which it
 * also hands to that receiver so the receiver's destroy handling can clear it.
 */
package com.valdanor.kuaituantuan.common

import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 当前对象执行onReceiveResult时，通过weakRef去拿到LifecycleReceiver再触发回调LifecycleReceiver的onReceiveResult
 */
class WeakMainResultReceiver(rec:LifecycleReceiver) : MainThreadResultReceiver() {

    @JvmField
    val receiverRef: WeakReference<LifecycleReceiver>

    init {
        receiverRef = WeakReference(rec)
        rec.receiver = receiverRef
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Results that arrive after the reference is cleared or collected are dropped.
        receiverRef.get()?.onReceiveResult(resultCode, resultData)
    }

}
