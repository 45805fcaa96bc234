/*
 * Calls ownerProducer on every invoke, so it returns the owner's current ViewModelStore.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
