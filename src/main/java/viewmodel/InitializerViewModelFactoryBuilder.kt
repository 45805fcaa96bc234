/*
 * Collects class and initializer pairs through addInitializer, then packs them into an
 * InitializerViewModelFactory when build is called.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.ViewModelFactoryDsl
import kotlin.reflect.KClass

@ViewModelFactoryDsl
class InitializerViewModelFactoryBuilder {
    private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // The list is copied into an array, so initializers added after build never reach that
        // factory.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
