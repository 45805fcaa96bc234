/*
 * Returns the ViewModelStore of whichever owner the producer returns, calling the producer anew on
 * each invoke.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
