/*
 * Resolves the KttPersonalViewModel scoped to the host activity, so that activity and its
 * fragments share one instance.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.ViewModelProvider

private class KttPersonalViewModelProvider(private val fragment: GroupBuyListFragmentV2) :
    () -> KttPersonalViewModel {
    override fun invoke(): KttPersonalViewModel {
        // Throws if the fragment is detached.
        val activity = fragment.requireActivity()
        return ViewModelProvider(activity).get(KttPersonalViewModel::class.java)
    }
}
