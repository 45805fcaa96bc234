/*
 * Keeps a persistent set in insertion order by storing, for each element, its Links to the
 * neighbouring elements, along with the first and last elements. Unset marks both ends while the
 * set is empty. add appends at the tail and rewrites the old last element's Links. remove splices
 * an element out by relinking its neighbours to each other. Every change returns a new set built
 * on the updated map, and iteration follows the links from firstElement.
 */
package persistent.collections

import app.collections.persistent.PersistentSet
import app.collections.persistent.map.PersistentMap
import counter.Unset

/**
 * Insertion-ordered persistent set: every element maps to its [Links] to the previous and next element.
 */
class PersistentOrderedSet<E> constructor(val firstElement: Any?, val lastElement: Any?, val hashMap: PersistentMap<E, Links>) : AbstractSet<E>(),
    PersistentSet<E> {

    companion object {
        val EMPTY = PersistentOrderedSet<Any?>(Unset, Unset, PersistentMap.empty())

        fun <E> empty(): PersistentSet<E> {
            return EMPTY as PersistentSet<E>
        }
    }

    override val size: Int
        get() = this.hashMap.size


    override fun contains(element: E): Boolean {
        return hashMap.containsKey(element)
    }

    override fun iterator(): Iterator<E> {
        return LinksIterator(firstElement, hashMap)
    }

    override fun add(element: E): PersistentSet<E> {
        // Adding an element that is already present returns this set, so the element keeps the
        // position of its first insertion.
        if (hashMap.containsKey(element)) return this

        if (this.isEmpty()) {
            val newMap = hashMap.put(element, Links())
            return PersistentOrderedSet(element, element, newMap)
        } else {
            val oldLast = lastElement
            // The tail's Links must point forward to the new element. For example, adding c to [a,
            // b] stores b→(a, c) and c→(b, Unset).
            val lastLinks = hashMap[oldLast as E]!!
            val newMap = hashMap.put(oldLast, lastLinks.withNext(element))
                .put(element, Links(oldLast))
            return PersistentOrderedSet(firstElement, element, newMap)
        }
    }

    override fun remove(element: E): PersistentSet<E> {
        // If the element is absent, this set is returned.
        val links = hashMap.get(element) ?: return this

        var newMap = hashMap.remove(element)
        if (links.hasPrevious()) {
            val previousLinks = newMap[links.previous as E]!!
            newMap = newMap.put(links.previous, previousLinks.withNext(links.next))
        }

        if (links.hasNext()) {
            val nextLinks = newMap[links.next as E]!!
            newMap = newMap.put(links.next, nextLinks.withPrevious(links.previous))
        }
        // Removing the head makes its successor the new head, and removing the tail makes its
        // predecessor the new tail. Removing the only element leaves Unset at both ends.
        val newFirst = if (!links.hasPrevious()) links.next else firstElement
        val newLast = if (!links.hasNext()) links.previous else lastElement
        return PersistentOrderedSet(newFirst, newLast, newMap)
    }
}
