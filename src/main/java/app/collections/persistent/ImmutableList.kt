package app.collections.persistent

import counter.RangeChecks

/**
 * An immutable list.
 *
 * @param E the type of elements contained in the list. The list is covariant on its element type.
 */
public interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {

    /**
     * A view of [list] from [offset] (inclusive) to [endIndex] (exclusive).
     */
    class SubList<E>(
            private val list: ImmutableList<E>,
            private val offset: Int,
            private val endIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {

        init {
            // Checks the range against the backing list once, so get only has to check against the
            // view's own size.
            RangeChecks.checkRangeBounds(offset, endIndex, list.size)
        }

        override val size: Int get() = endIndex - offset

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            RangeChecks.checkRangeBounds(fromIndex, toIndex, size)
            // Points at the backing list instead of wrapping this view. For a view with offset 2,
            // subList(1, 3) covers backing indices 3 and 4.
            return SubList(list, fromIndex + offset, offset + toIndex)
        }

        override fun get(index: Int): E {
            RangeChecks.checkElementIndex(index, size)
            return list[offset + index]
        }
    }
}
