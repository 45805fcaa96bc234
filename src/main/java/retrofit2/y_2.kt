/*
 * Adds Priority annotation handling. b reads the annotation from the builder's b member and passes
 * its value to x_2.c, swallowing any exception. a rebuilds the request with x_2.e's Int value, or
 * returns it unchanged when that value is null.
 */
@file:JvmName("y_2")

package retrofit2

import com.valdanor.kuaituantuan.network.Priority
import okhttp3.c0_2

fun a(factory: x_2, args: Array<out Any?>): c0_2 {
    val request = x_2.d(factory, args)
    val priority = x_2.e(factory) as Int? ?: return request
    return request.i()
        .i(priority)
        .b()
}

fun b(factory: x_2, builder: x_2.a_2) {
    x_2.b(factory, builder)
    try {
        val annotation = builder.b.getAnnotation(Priority::class.java)
        annotation?.run {
            x_2.c(factory, annotation.value)
        }
    } catch (ignored: Exception) {
    }
}
