package app.diskcache;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.Resource;

/**
 * Memory cache of Resources keyed by Key, with callbacks for removed entries.
 */
public interface MemoryCache {

    /**
     * A callback for listening to when a {@link Resource} is removed from the cache.
     */
    interface ResourceRemovedListener {
        /**
         * Receives each resource that leaves the cache; LruMemoryCache calls it on eviction.
         */
        void onResourceRemoved(Resource<?> removed);
    }

    /**
     * Sets the listener to be called when a resource is removed from the cache.
     *
     */
    void setResourceRemovedListener(ResourceRemovedListener listener);

    /**
     * Adds the given {@link Resource} to the cache at the given key.
     *
     * @param key   Key represent the resource.
     * @param value value.
     */
    Resource<?> put(Key key, Resource<?> value);

    /**
     * Removes the resource at the given key from the cache.
     *
     * @param key Key represent the resource.
     */
    Resource<?> remove(Key key);

    /**
     * 清除所有缓存
     */
    void clearMemory();

    /**
     * 根据哪个级别，释放内存
     *
     * @param level 等级
     */
    void trimMemory(int level);
}
