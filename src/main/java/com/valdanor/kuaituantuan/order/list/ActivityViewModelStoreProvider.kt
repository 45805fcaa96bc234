/*
 * Gives a fragment its host activity's ViewModelStore, so view models are shared at activity
 * scope.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment : Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
