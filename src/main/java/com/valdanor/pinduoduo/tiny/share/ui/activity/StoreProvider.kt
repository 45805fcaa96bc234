/*
 * Supplies the activity's ViewModelStore on demand, reading viewModelStore at each call rather
 * than at construction.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
