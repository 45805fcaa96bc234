/*
 * Memory LRU cache of Glide Resources, sized by each resource's own getSize, that tells a listener
 * about evicted entries and shrinks on memory pressure.
 */
package app.diskcache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;

import com.bumptech.glide.load.engine.Resource;

public class LruMemoryCache extends LruCache<Key, Resource<?>> implements MemoryCache {

    public ResourceRemovedListener resourceRemovedListener;

    public LruMemoryCache(int size) {
        super(size);
    }

    @Override
    public void setResourceRemovedListener(ResourceRemovedListener listener) {
        this.resourceRemovedListener = listener;
    }

    @Override
    public int getSize(Resource<?> item) {
        return item.getSize();
    }

    @Override
    public void onItemEvicted(Key key, Resource<?> item) {
        // Read once into a local so a concurrent set to null between the check and the call cannot
        // cause a NullPointerException.
        ResourceRemovedListener listener = resourceRemovedListener;
        if (listener != null) {
            listener.onResourceRemoved(item);
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void trimMemory(int level) {
        // MODERATE or above empties the cache; from BACKGROUND up to MODERATE it halves, e.g. a
        // current size of 8000 trims to 4000; lower levels do nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(getCurrentSize() / 2);
        }
    }
}
