/*
 * Returns the host activity's ViewModelStore, so ViewModels created through it live in the
 * activity's scope.
 */
package com.valdanor.kuaituantuan.goods_publish

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
