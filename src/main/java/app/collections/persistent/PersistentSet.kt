package app.collections.persistent

/**
 * An immutable set whose [add] and [remove] return the updated set.
 *
 * @param E the type of elements contained in the set. The set is covariant on its element type.
 */
public interface PersistentSet<out E> : ImmutableSet<E>, ImmutableCollection<E> {
    public fun add(element: @UnsafeVariance E): PersistentSet<E>
    public fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
