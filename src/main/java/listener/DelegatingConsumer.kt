/*
 * Forwards each accepted value to a settable delegate and throws NullPointerException while no
 * delegate is set.
 */
package listener

import consumer.ActivityConsumer

/**
 * 转发调用
 */
open class DelegatingConsumer<T> : ActivityConsumer<T> {
    var delegate: ActivityConsumer<T>? = null

    override fun accept(value: T) {
        (delegate ?: throw NullPointerException("Listener is not set.")).accept(value)
    }
}
