package app.collections.persistent

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.j_2
import persistentmap.PersistentOrderedMap
import persistent.collections.PersistentOrderedSet

/**
 * Returns an empty persistent map.
 */
public fun <K, V> emptyMap(): PersistentMap<K, V> = PersistentOrderedMap.empty<K, V>()

/**
 * Returns an empty persistent list.
 */
public fun <E> emptyList(): PersistentList<E> = j_2.b<E>()

/**
 * Returns an empty persistent set.
 */
public fun <E> emptySet(): PersistentSet<E> = PersistentOrderedSet.empty<E>()
