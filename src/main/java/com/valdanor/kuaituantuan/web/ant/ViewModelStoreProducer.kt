/*
 * Returns the view-model store of the object the wrapped producer yields. The cast throws if that
 * object is not a ViewModelStoreOwner.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: Function0<*>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
