/*
 * Handles result codes from a lifecycle-bound receiver for the detail fragment. Codes 1 and 3 both
 * forward code 1, and code 6 marks the moment followed before forwarding 6.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle

import androidx.lifecycle.Lifecycle

import com.valdanor.kuaituantuan.common.LifecycleReceiver

class MomentActionReceiver(
    private val fragment: TalviVexDetailFragment,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(resultCode: Int, result: Bundle?) {
        // Other codes are ignored.
        when (resultCode) {
            1 -> {
                fragment.callback?.send(1, null)
            }
            3 -> {
                fragment.callback?.send(1, null)
            }
            6 -> {
                fragment.viewModel.setFollowed(fragment.momentId, true)
                fragment.callback?.send(6, null)
            }
        }
    }
}
