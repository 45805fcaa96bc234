/*
 * Turns a Glide Key into a disk entry name by hashing the bytes the key writes through
 * updateDiskCacheKey with SHA-256 and hex-encoding the digest. Results are memoized in a
 * 1000-entry LRU keyed by the Key itself.
 */
package app.diskcache;

import app.imageinfo.ImageInfo2;
import com.bumptech.glide.load.Key;
import app.valvono.LoadStepLogger;

import app.imageload.ImageConfig;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.LruCache;
import app.imageutil.TimeUtils;

import com.valdanor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates SHA-256 based cache key names.
 */
public class SafeKeyGenerator implements CacheKeyFactory {
    /**
     * Cache of already computed keys.
     */
    public final LruCache<Key, String> keyCache = new LruCache<>(1000);

    @Override
    public String getKey(final Key cacheKey, long loadId, ImageInfo2 imageInfo) {
        long startTime = TimeUtils.now();
        String safeKey;
        // The lock is taken only for the lookup and the insert, so two threads missing on the same
        // key may both hash it and the later put wins.
        synchronized (keyCache) {
            safeKey = keyCache.get(cacheKey);
        }
        // Avoid holding the lock while calculating the keys.
        if (safeKey == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                cacheKey.updateDiskCacheKey(messageDigest);
                // SHA-256 yields 32 bytes, which become a 64-character hex name.
                safeKey = Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException e) {
                Logger.w("Image.SafeKey", "UnsupportedEncodingException loadId:" + loadId + ", e:" + e);
            } catch (NoSuchAlgorithmException e) {
                Logger.w("Image.SafeKey", "NoSuchAlgorithmException loadId:" + loadId + ", e:" + e);
            }
            synchronized (keyCache) {
                // The result is cached by Key, so later calls for an equal key skip hashing.
                keyCache.put(cacheKey, safeKey);
            }
        }
        long elapsedMs = TimeUtils.elapsedSince(startTime);
        // Elapsed time includes any wait for the keyCache lock; it is added to the load's step log
        // only when it exceeds the ImageConfig value and imageInfo is non-null.
        if (elapsedMs > ImageConfig.getInstance().getDefaultThreads() && imageInfo != null) {
            LoadStepLogger.appendTimedLog(imageInfo, ", getSafeKey:", elapsedMs);
        }
        return safeKey;
    }
}
