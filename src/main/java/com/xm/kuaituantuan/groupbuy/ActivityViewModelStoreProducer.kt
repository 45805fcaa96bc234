/*
 * Lazily yields the host activity's ViewModelStore, so fragments can share ViewModels scoped to
 * that activity.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProducer(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws if the fragment is detached when called.
        val owner: ComponentActivity = fragment.requireActivity()
        return owner.viewModelStore
    }
}
