/*
 * Hands out the host activity's default ViewModel factory each time it is invoked; invoking it
 * while the fragment is not attached throws, because requireActivity throws.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class TalviVexPersonalActivityFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
