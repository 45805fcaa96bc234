/*
 * Wraps another MainThreadResultReceiver in a weak reference, with no lifecycle coupling. It
 * forwards both received results and sends to that target and logs each step. Once the target is
 * collected, both calls do nothing beyond logging.
 */
package com.valdanor.kuaituantuan.common

import android.os.Bundle
import com.valdanor.im.logger.Log
import java.lang.ref.WeakReference

/**
 * 使用弱引用持有接收者
 */
class WeakMainResultReceiverV2 constructor(rec: MainThreadResultReceiver) :
    MainThreadResultReceiver() {

    companion object

    @JvmField
    val receiverRef: WeakReference<MainThreadResultReceiver>

    init {
        receiverRef = WeakReference(rec)
        Log.i("WeakMainResultReceiverV2", "constructor, receiver.get():${receiverRef.get()}")
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        receiverRef.get()?.onReceiveResult(resultCode, resultData)
        Log.i(
            "WeakMainResultReceiverV2",
            "onReceiveResult, receiver.get():${receiverRef.get()}, resultCode:$resultCode"
        )
    }

    /**
     * A local send delegates to the target, whose own handler then runs its onReceiveResult. This
     * wrapper's onReceiveResult runs only when a result reaches it another way, such as through a
     * parceled copy.
     */
    override fun send(resultCode: Int, resultData: Bundle?) {
        receiverRef.get()?.send(resultCode, resultData)
        Log.i(
            "WeakMainResultReceiverV2",
            "send, receiver.get():${receiverRef.get()}, resultCode:$resultCode"
        )
    }
}
