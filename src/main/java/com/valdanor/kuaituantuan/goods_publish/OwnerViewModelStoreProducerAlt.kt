/*
 * Resolves the owner lazily on each call and returns its ViewModelStore. The cast throws if the
 * owner is null or not a ViewModelStoreOwner.
 */
package com.valdanor.kuaituantuan.goods_publish

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducerAlt(
    private val ownerProducer: () -> Any?,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
