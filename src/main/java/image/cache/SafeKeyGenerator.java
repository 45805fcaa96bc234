/*
 * Turns a cache Key into a hex string for naming disk entries. The key's digest bytes are fed to
 * SHA-256, hex-encoded, and, for a GroupedCacheKey, prefixed with a string built from its group
 * id. Results are kept in an LRU map of up to 1000 keys, so repeated keys skip hashing. A slow
 * lookup is appended to the load's step log when image info is given.
 */
package image.cache;

import app.imageload.ImageConfig;
import app.valvono.LoadStepLogger;
import app.diskcache.CacheKeyFactory;

import com.valdanor.core.log.Logger;

import util.HashUtils;
import com.bumptech.glide.util.LruCache;
import util.TimeUtils;

import app.disklrucache.DiskLruCacheUtils;

import com.bumptech.glide.load.Key;

import app.imageinfo.ImageInfo2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SafeKeyGenerator implements CacheKeyFactory {
    public final LruCache<Key, String> safeKeyCache = new LruCache<>(1000);

    @Override
    public String getKey(Key key, long loadId, ImageInfo2 imageInfo) {
        long startGenCacheKeyTime = TimeUtils.now();
        String safeKey;
        // The lock covers only the map access, so two threads may hash the same key at once; both
        // produce the same value, so the second put is harmless.
        synchronized (safeKeyCache) {
            safeKey = safeKeyCache.get(key);
        }
        if (safeKey == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(messageDigest);
                safeKey = HashUtils.toHexString(messageDigest.digest());
                if (key instanceof GroupedCacheKey) {
                    // Keys of grouped entries start with a prefix derived from the group id.
                    String groupId = ((GroupedCacheKey) key).getGroupId();
                    // A group "g" yields toSafeKey("g") followed by the 64 hex characters of the
                    // SHA-256 digest, so all keys of one group share a prefix.
                    safeKey = DiskLruCacheUtils.toSafeKey(groupId) + safeKey;
                }
            } catch (UnsupportedEncodingException e) {
                Logger.w("Image.ChatKey",
                        "UnsupportedEncodingException loadId:" + loadId + ", e:" + e);
            } catch (NoSuchAlgorithmException e) {
                Logger.w("Image.ChatKey",
                        "NoSuchAlgorithmException loadId:" + loadId + ", e:" + e);
            }
            synchronized (safeKeyCache) {
                safeKeyCache.put(key, safeKey);
            }
        }
        long genCacheKeyCost = TimeUtils.elapsedSince(startGenCacheKeyTime);
        if (genCacheKeyCost > ImageConfig.getInstance().getDefaultThreads() && imageInfo != null) {
            LoadStepLogger.appendTimedLog(imageInfo, ", getSafeKey:", genCacheKeyCost);
        }
        return safeKey;
    }

}
