/*
 * When invoked, this returns the activity's store, so the ViewModels kept in it are shared across
 * that activity. Calling it before the fragment is attached throws.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供宿主activity的ViewModelStore
 */
class TalviVexPersonalActivityStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
