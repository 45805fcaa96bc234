package settings;

import webp.WebpDecoder;

/**
 * The image business's decoder settings; what it brings is the WebP decoder.
 */
public interface Settings extends WebpDecoder {
}
