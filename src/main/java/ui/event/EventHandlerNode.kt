/*
 * Links event handlers into a chain through a modifier local: each node provides itself under its
 * key and reads the nearest enclosing node as its parent. Pre-events run from the outermost
 * ancestor inward, and normal events run from this node outward. Dispatch stops at the first
 * handler that returns true.
 */
package ui.event

import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal

internal open class EventHandlerNode<T : UiEvent>(
    private val onEvent: ((event: UiEvent) -> Boolean)?,  // 事件消费
    private val onPreEvent: ((event: UiEvent) -> Boolean)?,  // 前置事件，优先分发（在事件消费之前）
    override val key: ProvidableModifierLocal<EventHandlerNode<T>>,
) : ModifierLocalConsumer, ModifierLocalProvider<EventHandlerNode<T>> {

    private var parent: EventHandlerNode<T>? = null

    // 事件消费
    fun dispatchEvent(event: T): Boolean = (onEvent?.invoke(event) == true) || (parent?.dispatchEvent(event) ?: false)

    // 所有事件：先【优先事件】再【普通事件】
    fun dispatchAll(event: T) = dispatchPreEvent(event) || dispatchEvent(event)

    // 优先事件
    fun dispatchPreEvent(event: T): Boolean = parent?.let {
        if (it.dispatchPreEvent(event)) return true
        return@let false
    }.let onPreEvent@{
        return@onPreEvent onPreEvent?.invoke(event) ?: false
    }

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        // Until Compose calls this, parent stays null and events reach only this node.
        with(scope) { parent = key.current }
    }

    override val value: EventHandlerNode<T>
        get() = this
}
