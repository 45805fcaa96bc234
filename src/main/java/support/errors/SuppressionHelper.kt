/*
 * Puts Throwable's suppression support behind overridable methods: addSuppressed calls the method
 * found by reflection and does nothing when it is null, and createRandom returns the shared
 * default Random. The lookups in ThrowableMethods run once, when that object is first used.
 */
package support.errors

import java.lang.reflect.Method
import kotlin.random.Random

open class SuppressionHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random = Random.Default

    // Throwable's suppression methods, looked up by reflection; null where the runtime lacks them.
    object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "addSuppressed" && method.parameterTypes.single() == Throwable::class.java
        }

        /**
         * Matched by name alone, taking the first public method of that name.
         */
        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "getSuppressed"
        }
    }
}
