package app.collections.persistent

/**
 * A generic immutable collection of elements.
 *
 * @param E the type of elements contained in the collection. The collection is covariant on its element
 * type.
 */
public interface ImmutableCollection<out E> : Collection<E>
