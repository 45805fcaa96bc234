/*
 * Walks the neighbour chain from a starting element and returns elements in link order. Each
 * next() looks up the current element's Links in the map to find its successor. Iteration stops
 * after map.size elements, not at an end marker.
 */
package persistent.collections

import java.util.ConcurrentModificationException

open class LinksIterator<E>(var nextElement: Any?, val map: Map<E, Links>) : Iterator<E> {
    var index  = 0

    private fun ensureHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    override fun next(): E {
        ensureHasNext()
        val current = nextElement
        index++
        val links = map.get(current as E)
            ?: throw ConcurrentModificationException("Hash code of an element ($current) has changed after it was added to the persistent set.")
        nextElement = links.next
        return current

    }

    override fun hasNext() = index < map.size

}
