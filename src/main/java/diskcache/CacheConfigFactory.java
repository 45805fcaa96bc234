package diskcache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * The disk cache config for a cache type given by number (the DiskCacheDirType order: 0 default,
 * 1 permanent, 2 social, 3 activity, 4 album, 5 chat); unknown numbers get the default cache.
 */
public final class CacheConfigFactory {

    private CacheConfigFactory() {
    }

    @NonNull
    public static CacheConfig fromType(int type) {
        DiskCacheDirType[] types = DiskCacheDirType.values();
        DiskCacheDirType dirType = type >= 0 && type < types.length ? types[type] : DiskCacheDirType.DEFAULT;
        switch (dirType) {
            case PERMANENT:
                return PermanentCacheDir.INSTANCE;
            case SOCIAL:
                return SocialCacheDir.INSTANCE;
            case ACTIVITY:
                return ActivityCacheDir.INSTANCE;
            case ALBUM:
                return AlbumCacheDir.INSTANCE;
            case CHAT:
                return new CacheConfig(DiskCacheDirType.CHAT);
            default:
                return DefaultCacheDir.INSTANCE;
        }
    }
}
