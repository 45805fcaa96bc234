package viewmodel

/**
 * Entries live in the extras map, but each subclass decides through get2 how they are read.
 */
abstract class CreationExtras {
    /** A default CreationExtras used which contains no additional data. */
    object Empty : CreationExtras() {
        override fun <T> get2(key: Key2<T>): T? = null
    }

    private val extras: MutableMap<Key2<*>, Any?> = mutableMapOf()

    interface Key2<T>

    /**
     * Returns the element associated with the given [key], or `null` if there is no element
     * associated with the key.
     */
    abstract fun <T> get2(key: Key2<T>): T?

    /**
     * The map that holds the extras by their keys.
     */
    val values: MutableMap<Key2<*>, Any?>
        get() {
            // Returns the backing map itself, so writes through values change this instance.
            return extras
        }
}
