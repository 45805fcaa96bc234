package decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.valdanor.pinduoduo.glide.pdic.PdicIOException;

/**
 * A native image decoder that must load its library (init) before it decodes.
 */
public interface ImageDecoder {
    void init(Context context);

    boolean isInitialized();

    /**
     * The image's facts as read from its header (size, frame count and the like).
     */
    int[] getPdicInfo(byte[] input) throws PdicIOException;

    /**
     * Renders frame frameIndex of the image into bitmap at the given quality.
     */
    int renderFrame(byte[] input, int frameIndex, Bitmap bitmap, int quality) throws PdicIOException;
}
