package relation;

/**
 * An image load as the relation cache sees it: the URL asked for, its width and quality, and the
 * key under which images of the same picture are grouped.
 */
public class ImageRequest {
    public final String cacheKey;
    public final String url;
    public final int width;
    public final int quality;

    public ImageRequest(String cacheKey, String url, int width, int quality) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.width = width;
        this.quality = quality;
    }
}
