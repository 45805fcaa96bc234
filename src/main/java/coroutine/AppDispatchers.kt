package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that app code runs its coroutines on.
 */
object AppDispatchers {

    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun background(): CoroutineDispatcher = Dispatchers.Default

    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main

    /**
     * The app-wide scope for work that is only started, never awaited.
     */
    val Async: CoroutineScope
        get() = AppScope.get()
}
