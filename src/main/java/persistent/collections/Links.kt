package persistent.collections

import counter.Unset

/**
 * Neighbours of an element in an ordered set; [Unset] marks the end of the chain.
 */
class Links(
    val previous: Any?,
    val next: Any?
) {
    /**
     * Both ends Unset: the links of a set's only element.
     */
    constructor() : this(Unset, Unset)

    constructor(previous: Any?) : this(previous, Unset)

    fun hasNext() = next != Unset

    fun hasPrevious() = previous != Unset

    /**
     * Returns a copy, so older set versions keep their own chains.
     */
    fun withNext(newNext: Any?) = Links(previous, newNext)

    fun withPrevious(newPrevious: Any?) = Links(newPrevious, next)

}
