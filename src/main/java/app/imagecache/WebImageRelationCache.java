/*
 * Remembers, per request cache key, which shared keys already hold a cached image and at what
 * width and quality, so a new request can reuse one that covers it. initRelations loads these maps
 * on a pool thread from a key-value storage named after the directory, pruning shared keys absent
 * from cacheMDirs; until it finishes, relations is null and the other methods do nothing or return
 * null. storeRelation updates memory and then rewrites that key's whole map as JSON in the
 * background, while removeRelation changes memory only.
 */
package app.imagecache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import storage.KeyValueProvider;
import storage.StorageFactory;

import app.util2.EmptyChecks;

import app.imageutil.TimeUtils;

import relation.ImageRelationListener;
import relation.ImageRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.imageinfo.ImageInfo2;

public class WebImageRelationCache implements ImageRelationListener {

    /**
     * cached relations:
     * request cache key -> (shared key -> CachedImage)
     */
    @Nullable
    public Map<String, Map<String, CachedImage>> relations;

    /**
     * Opened in initRelations before relations is assigned; each storage key is a request cache
     * key holding that key's map as JSON.
     */
    public KeyValueProvider.KeyValueStorage storage;

    //init relations asynchronously
    @Override
    public void initRelations(@NonNull Set<String> cacheMDirs, @NonNull String directoryName) {
        // Taken on the caller thread, so the logged cost includes time spent waiting in the pool.
        final long startTime = TimeUtils.now();
        ThreadPoolProxy.getInstance().execute(ThreadBiz.Image, "WebImageRelationCache#init", new Runnable() {
            @Override
            public void run() {
                storage = StorageFactory.getInstance().getStorage("image_relation_cache_"+ directoryName,false);
                String[] shardKeys = storage.getAllKeys();
                if (EmptyChecks.isArrayEmpty(shardKeys)) {
                    relations = new HashMap<>();

                    Logger.i("Image.WebImageRelationCache",
                            "rebuild WebImageRelationCache, directoryName:%s, cost:%d",
                            directoryName, TimeUtils.elapsedSince(startTime));

                    return;
                }

                final Map<String, Map<String, CachedImage>> ret = new HashMap<>();

                for (String shardKey : shardKeys) {
                    final Map<String, CachedImage> images = JsonUtils2.fromJson(storage.getString(shardKey,""),new TypeToken<Map<String, CachedImage>>() {});

                    // Shards that decode to an empty map are deleted from storage rather than
                    // loaded.
                    if (EmptyChecks.isMapEmpty(images)) {
                        storage.remove(shardKey);
                        continue;
                    }
                    //drop entries whose key is null or not contained in cacheMDirs
                    Iterator<Map.Entry<String, CachedImage>> iterator = images.entrySet().iterator();
                    while (iterator.hasNext()) {
                        String uniqueId = iterator.next().getKey();
                        // Keeps only non-null shared keys listed in cacheMDirs; e.g. with
                        // cacheMDirs {a}, a shard holding {a, b} shrinks to {a}.
                        if (uniqueId != null && !cacheMDirs.contains(uniqueId)) {
                            iterator.remove();
                            continue;
                        }
                        if (uniqueId == null)
                            iterator.remove();
                    }

                    // If pruning emptied the shard, storage drops it too, so later starts skip it.
                    if (images.size() == 0) {
                        storage.remove(shardKey);
                        continue;
                    }

                    ret.put(shardKey, images);
                }
                // Assigned only after the whole map is built; before this, the other methods see
                // null and skip their work.
                relations = ret;
                Logger.i("Image.WebImageRelationCache",
                        "init WebImageRelationCache finish, directoryName:%s, cost:%d, size:%d",
                        directoryName, TimeUtils.elapsedSince(startTime), ret.size());
            }
        });
    }

    @Override
    public void storeRelation(@NonNull final String sharedKey, @NonNull final ImageRequest request) {
        if (relations == null) {
            return;
        }
        final CachedImage image = new CachedImage(request.url, request.width, request.quality);
        Map<String, CachedImage> images = relations.get(request.cacheKey);

        // Created on the first store for this cache key; a repeated sharedKey overwrites its
        // earlier CachedImage.
        if (images == null) {
            images = new HashMap<>();
            relations.put(request.cacheKey, images);
        }

        synchronized (images) {
            images.put(sharedKey, image);
        }

        // The task serializes under the same lock, so the JSON holds whatever the map contains
        // when it runs, which can include later stores.
        final Map<String, CachedImage> imageMap = images;
        ThreadPoolProxy.getInstance().execute(ThreadBiz.Image, "WebImageRelationCache#storeImage",new Runnable() {
            @Override
            public void run() {
               String json;
               synchronized (imageMap) {
                   json = JsonUtils2.toJson(imageMap);
               }
               storage.putString(request.cacheKey, json);
            }
        });
    }

    @Override
    public void removeRelation(@NonNull final String sharedKey, @NonNull final ImageRequest request) {
        if (relations == null) {
            return;
        }
        Map<String, CachedImage> images = relations.get(request.cacheKey);

        if (images != null) {
            synchronized (images) {
                images.remove(sharedKey);
                // The inner map is dropped once its last shared key goes.
                if (images.size() == 0) {
                    relations.remove(request.cacheKey);
                }
            }
        }
    }

    @Override
    public String reuseCachedImage(@NonNull final ImageRequest request, @NonNull ImageInfo2 imageInfo) {
        if (relations == null) {
            return null;
        }

        // Set only once relations is loaded, even if no match follows.
        imageInfo.relationCacheChecked = true;

        Map<String, CachedImage> images = relations.get(request.cacheKey);

        if (images == null) {
            return null;
        }
        synchronized (images) {
            // Returns the first compatible entry in HashMap iteration order, not the closest fit;
            // imageInfo gets that image's URL and the caller gets its shared key.
            for (Map.Entry<String, CachedImage> entry : images.entrySet()) {
                CachedImage cacheImage = entry.getValue();
                if (isCompatible(request, cacheImage)) {
                    imageInfo.reusedCacheUrl = cacheImage.url;

                    Logger.i("Image.WebImageRelationCache", "reuse cacheImage, requestUrl:" + request.url + ", cacheImageUrl:" + cacheImage.url + ", loadId:" + imageInfo.loadId);

                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public final boolean isCompatible(ImageRequest request, CachedImage cacheImage) {
        // Fits when cached quality and width are both at least the request's; e.g. a request 200
        // wide at quality 80 matches cached 300/80 but not 150/90.
        if (request.quality > cacheImage.quality) {
            return false;
        }
        if (request.width > cacheImage.thumbnailWidth) {
            return false;
        }
        return true;
    }

}
