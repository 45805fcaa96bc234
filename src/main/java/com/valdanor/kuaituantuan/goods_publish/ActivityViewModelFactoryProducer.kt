/*
 * Returns the default ViewModel factory of the wrapped fragment's host activity.
 */
package com.valdanor.kuaituantuan.goods_publish

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException if the fragment has no activity yet.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
