/*
 * Builds one instance lazily from a creator called with the given argument. After the first build,
 * a volatile read returns the cached value without locking, and the synchronized recheck keeps the
 * creator to a single run.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

open class SingletonHolder<T, in A>(creator: A.() -> T) {
    private var creator: (A.() -> T)? = creator
    @Volatile
    private var value: T? = null
    fun getOrCreate(args: A): T {
        val cached = value
        if (cached != null) {
            return cached
        }
        return synchronized(this) {
            val cachedInLock = value
            if (cachedInLock != null) {
                cachedInLock
            } else {
                val created = creator!!(args)
                value = created
                // Releases whatever the creator captured. Arguments passed on later calls are
                // ignored, because those calls return the cached value.
                creator = null
                created
            }
        }
    }
}
