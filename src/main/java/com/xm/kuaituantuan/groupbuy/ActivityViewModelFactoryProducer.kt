/*
 * Supplies a fragment's host activity's default ViewModel factory on demand, so activity-scoped
 * ViewModels are built by it.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached, so invoke only after attachment.
        val owner: ComponentActivity = fragment.requireActivity()
        return owner.defaultViewModelProviderFactory
    }
}
