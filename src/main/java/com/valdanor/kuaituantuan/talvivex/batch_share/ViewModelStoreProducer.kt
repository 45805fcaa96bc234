/*
 * A function object that calls the owner producer on every invocation and returns that owner's
 * ViewModelStore, so the owner is looked up only when needed.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
