/*
 * A single-method generic callback that receives one result of type T.
 */
package app.callback3

interface Callback2<T> {
    fun onResult(r: T)
}
