/*
 * Single-method interface that receives a value of type T and returns nothing.
 */
package event

/**
 * 事件监听回调方法
 */
fun interface ValueCallback2<T> {
    fun callback(t: T)
}
