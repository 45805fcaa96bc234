/*
 * Builds a ViewModel by finding the initializer registered for the exact requested class and
 * running it with the given CreationExtras. If no initializer matches, it throws
 * IllegalArgumentException.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(
    vararg initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    private val initializers: Array<out ViewModelInitializer<*>> = initializers

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // The loop does not stop at the first match, so when a class is registered twice, the last
        // initializer wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer(extras) as? ViewModel
            }
        }
        viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
        return viewModel as T
    }
}
