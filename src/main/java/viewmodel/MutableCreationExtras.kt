package viewmodel

/**
 * Type safe map-like data structure which holds values based on keys.
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        // Copies the entries, so later set calls leave initialExtras unchanged.
        values.putAll(initialExtras.values)
    }

    override fun <T> get2(key: Key2<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return values[key] as T?
    }

    operator fun <T> set(key: Key2<T>, t: T?) {
        // Storing null leaves a key whose get2 still returns null.
        values[key] = t
    }
}
