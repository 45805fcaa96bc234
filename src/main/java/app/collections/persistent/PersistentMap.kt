/*
 * A read-only map whose builder is a mutable map that build turns into a new PersistentMap.
 */
package app.collections.persistent

public interface PersistentMap<K, out V> : Map<K, V> {
    public fun builder(): PersistentMapBuilder<K, @UnsafeVariance V>

    public interface PersistentMapBuilder<K, V> : MutableMap<K, V> {
        public fun build(): PersistentMap<K, V>
    }
}
