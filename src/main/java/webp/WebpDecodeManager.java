package webp;

/**
 * Hands out the WebP decoder that the image loader uses; with no factory set there is none.
 */
public final class WebpDecodeManager {

    /**
     * Makes the decoder; it may answer null when the image business brings none.
     */
    public interface Factory {
        WebpDecoder create();
    }

    private static volatile Factory factory;

    private WebpDecodeManager() {
    }

    public static void setFactory(Factory webpFactory) {
        factory = webpFactory;
    }

    public static WebpDecoder getDecoder() {
        Factory current = factory;
        return current == null ? null : current.create();
    }
}
