package cache;

/**
 * The image business's own disk cache, where it has one: its directory and size limit in bytes.
 * The business implementations here have none and answer null.
 */
public class CacheInfo {
    public String directory;
    public long maxSize;
}
