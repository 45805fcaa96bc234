/*
 * Declares a list whose add, remove, set and filter return a new PersistentList instead of
 * changing the receiver. builder gives a mutable list whose build produces the next persistent
 * list. @UnsafeVariance lets E appear in parameters despite its out variance.
 */
package app.collections.persistent

public interface PersistentList<out E> : ImmutableList<E> {
    public fun add(element: @UnsafeVariance E): PersistentList<E>
    public fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>
    public fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    public fun remove(element: @UnsafeVariance E): PersistentList<E>
    fun removeAt(index: Int): PersistentList<E>
    public fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    public operator fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    public fun builder(): PersistentListBuilder<@UnsafeVariance E>

    fun filter(predicate: (E) -> Boolean): PersistentList<E>

    public interface PersistentListBuilder<E> : MutableList<E> {
        public fun build(): PersistentList<E>
    }
}
