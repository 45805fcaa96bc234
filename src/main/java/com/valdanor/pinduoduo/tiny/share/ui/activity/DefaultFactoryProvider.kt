/*
 * Supplies the activity's default ViewModel factory. The property is read on each invoke, not
 * captured when this provider is constructed.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
