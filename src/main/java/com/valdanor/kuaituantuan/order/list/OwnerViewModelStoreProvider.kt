/*
 * Gets the ViewModelStore from whatever the producer returns, which must be a ViewModelStoreOwner
 * or the cast throws.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer : () -> Any?) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
