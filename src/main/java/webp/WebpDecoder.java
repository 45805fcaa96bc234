package webp;

import android.graphics.Bitmap;

/**
 * Decodes WebP image data that the platform decoder cannot handle (e.g. animated WebP).
 */
public interface WebpDecoder {

    /**
     * The first frame of the data, or null when it cannot be decoded.
     */
    Bitmap decode(byte[] data);
}
