/*
 * Single-method interface that tests a value of type T and returns a Boolean.
 */
package event

fun interface PredicateCallback<T> {
    fun callback(t: T): Boolean
}
