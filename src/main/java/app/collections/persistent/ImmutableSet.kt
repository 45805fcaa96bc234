package app.collections.persistent

/**
 * An immutable set.
 *
 * @param E the type of elements contained in the set. The set is covariant on its element type.
 */
public interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
