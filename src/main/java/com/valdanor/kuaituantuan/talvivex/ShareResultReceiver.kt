/*
 * Forwards result codes 1 and 3 from a lifecycle-bound receiver to the detail fragment's callback,
 * both as code 1; other codes and the bundle are ignored.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle

import androidx.lifecycle.Lifecycle

import com.valdanor.kuaituantuan.common.LifecycleReceiver

class ShareResultReceiver(
    private val fragment: TalviVexDetailFragment,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {

    override fun onReceiveResult(resultCode: Int, result: Bundle?) {
        if (resultCode == 1) {
            fragment.callback?.send(1, null)
        } else if (resultCode == 3) {
            fragment.callback?.send(1, null)
        }
    }
}
