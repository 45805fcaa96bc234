/*
 * Single-method interface that takes a KeyValue event and returns a Boolean.
 */
package event

/**
 * 事件处理方法
 */
fun interface EventHandler {
    fun handleEvent(event: KeyValue<Any>): Boolean
}
