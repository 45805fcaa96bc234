/*
 * Supplies a ViewModelStore on demand. Each call invokes the owner producer again and returns that
 * owner's current store.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider2(private val ownerProducer: () -> ViewModelStoreOwner) : Lambda<ViewModelStore>(
    0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }

}
