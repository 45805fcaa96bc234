/*
 * Builds a CacheConfig of the CHAT cache type with a caller-given sessionId; the shared INSTANCE
 * uses the session id "empty".
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * 占位空目录配置。
 */
public class EmptyCacheDir extends CacheConfig {
    public static final EmptyCacheDir INSTANCE = new EmptyCacheDir("empty");

    public EmptyCacheDir(String sessionId) {
        super(DiskCacheDirType.CHAT);
        this.sessionId = sessionId;
    }

    public static EmptyCacheDir getInstance() {
        return INSTANCE;
    }
}
