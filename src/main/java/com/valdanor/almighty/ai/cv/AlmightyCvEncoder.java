/*
 * Encodes raw pixel arrays to JPEG bytes: image2Jpeg checks the quality scale and dispatches on a
 * format code, each xxx2Jpeg converts its input to RGBA with the matching xxx2rgba, and rgba2Jpeg
 * checks the size, fills an ARGB_8888 bitmap and compresses it. Each rejected input is logged and
 * yields null.
 */
package com.valdanor.almighty.ai.cv;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class AlmightyCvEncoder  {
    private static final String TAG = "Almighty.AlmightyCvEncoder";

    /**
     * image2Jpeg compares its format argument against these value codes, and 1 to 5 are the only
     * codes it accepts.
     */
    public enum ImageFormat {
        N8URGB(1), // RGB 8-bit unsigned char, in range [0,255], channel size is 3
        N8UBGR(2), // BGR 8-bit unsigned char, in range [0,255], channel size is 3
        NGRAY(3), // GRAY 8-bit unsigned char, in range [0,255], channel size is 1
        N8URGBA(4), // RGBA 8-bit unsigned char, in range [0,255], channel size is 4
        N8UBGRA(5) // BGRA 8-bit unsigned char, in range [0,255], channel size is 4
        ;
        public final int value;
        ImageFormat(int value) {
            this.value = value;
        }
    }

    @Nullable
    public final byte[] bgr2Jpeg(@NonNull final byte[] bgr, final int width, final int height, final float scale) {
        // Width and height are not checked here; rgba2Jpeg rejects the array if the pixel count
        // does not match.
        byte[] rgba = bgr2rgba(bgr);
        if (rgba == null) {
            Logger.e(TAG, "bgr2Jpeg, cannot transform bgr to rgba");
            return null;
        }
        return rgba2Jpeg(rgba, width, height, scale);
    }

    @Nullable
    public final byte[] bgr2rgba(@NonNull final byte[] bgr) {
        int length = bgr.length;
        final int channelCount = 3;
        final int rgbaChannelCount = 4;
        // A length that is not a multiple of 3 cannot hold whole pixels, so it is rejected.
        if (length == 0 || length % channelCount != 0) {
            Logger.e(TAG, "bgr2rgba, bgr format is illegal.");
            return null;
        }
        // Three bytes per pixel become four, so 6 BGR bytes (2 pixels) give an 8-byte RGBA array.
        byte[] rgba = new byte[length / channelCount * rgbaChannelCount];
        for (int i = 0, j = 0; i < length; i += channelCount, j += rgbaChannelCount) {
            // Source byte order is B, G, R, so red is read from offset 2 and blue from offset 0.
            rgba[j]            = bgr[i + 2]; // r
            rgba[j + 1]        = bgr[i + 1]; // g
            rgba[j + 2]        = bgr[i]; // b
            // BGR has no alpha, so every pixel is made fully opaque.
            rgba[j + 3]        = (byte) 0xFF; // a
        }
        return rgba;
    }

    @Nullable
    public final byte[] bgra2Jpeg(@NonNull final byte[] bgra, final int width, final int height, final float scale) {
        byte[] rgba = bgra2rgba(bgra);
        if (rgba == null) {
            Logger.e(TAG, "bgra2Jpeg, cannot transform bgra to rgba");
            return null;
        }
        return rgba2Jpeg(rgba, width, height, scale);
    }

    @Nullable
    public final byte[] bgra2rgba(@NonNull final byte[] bgra) {
        final int channelCount = 4;
        int length = bgra.length;
        if (length == 0 || length % channelCount != 0) {
            Logger.e(TAG, "bgra2rgba, bgra format is illegal.");
            return null;
        }
        // Pixel size is the same in and out, so the length is unchanged; only the first and third
        // bytes of each pixel swap, and alpha is kept.
        byte[] rgba = new byte[length];
        for (int i = 0; i < length; i += channelCount) {
            rgba[i] = bgra[i + 2]; // r
            rgba[i + 1] = bgra[i + 1]; // g
            rgba[i + 2] = bgra[i]; // b
            rgba[i + 3] = bgra[i + 3]; // a
        }
        return rgba;
    }

    @Nullable
    public final byte[] gray2Jpeg(@NonNull final byte[] gray, final int width, final int height, final float scale) {
        byte[] rgba = gray2rgba(gray);
        if (rgba == null) {
            Logger.e(TAG, "gray2Jpeg, cannot transform gray to rgba");
            return null;
        }
        return rgba2Jpeg(rgba, width, height, scale);
    }

    /**
     * Any non-empty length is accepted, since each byte is one pixel.
     */
    @Nullable
    public final byte[] gray2rgba(@NonNull final byte[] gray) {
        int length = gray.length;
        final int rgbaChannelCount = 4;
        if (length == 0) {
            Logger.e(TAG, "gray2rgba, gray format is illegal.");
            return null;
        }
        // Each gray byte is repeated into R, G and B with opaque alpha, so 4 gray bytes become 16
        // RGBA bytes.
        byte[] rgba = new byte[length * rgbaChannelCount];
        for (int i = 0, j = 0; i < length; i++, j += rgbaChannelCount) {
            rgba[j]         = gray[i];
            rgba[j + 1]     = gray[i];
            rgba[j + 2]     = gray[i];
            rgba[j + 3]     = (byte) 0xFF;
        }
        return rgba;
    }

    @Nullable
    public final byte[] rgb2Jpeg(@NonNull final byte[] rgb, final int width, final int height, final float scale) {
        byte[] rgba = rgb2rgba(rgb);
        if (rgba == null) {
            Logger.e(TAG, "rgb2Jpeg, cannot transform rgb to rgba");
            return null;
        }
        return rgba2Jpeg(rgba, width, height, scale);
    }

    @Nullable
    public final byte[] rgb2rgba(@NonNull final byte[] rgb) {
        int length = rgb.length;
        final int channelCount = 3;
        final int rgbaChannelCount = 4;
        if (length == 0 || length % channelCount != 0) {
            Logger.e(TAG, "rgb2rgba, rgb format is illegal.");
            return null;
        }
        byte[] rgba = new byte[length / channelCount * rgbaChannelCount];
        for (int i = 0, j = 0; i < length; i += channelCount, j += rgbaChannelCount) {
            // Channels are already in RGB order, so they copy straight across and only alpha is
            // added.
            rgba[j]            = rgb[i];
            rgba[j + 1]        = rgb[i + 1];
            rgba[j + 2]        = rgb[i + 2];
            rgba[j + 3]        = (byte) 0xFF;
        }
        return rgba;
    }

    @Nullable
    public final byte[] rgba2Jpeg(@NonNull final byte[] rgba, final int width, final int height, final float scale) {
        // Requires exactly four bytes per pixel: a 2x2 image needs 16 bytes, and anything else
        // returns null.
        if (rgba.length == 0 || rgba.length != width * height * 4) {
            Logger.e(TAG, "rgba2Jpeg, rgba format is illegal.");
            return null;
        }
        Logger.d(TAG, "width: %d, height: %d, rgba length: %d", width, height, rgba.length);
        // ARGB_8888 keeps four bytes per pixel, so the RGBA bytes are copied in as they are.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer resultBuffer = ByteBuffer.wrap(rgba);
        bitmap.copyPixelsFromBuffer(resultBuffer);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality is scale times 100 truncated to int, so 0.5 gives 50; image2Jpeg only lets 0 to
        // 1 through, which gives 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (scale * 100), outputStream);
        return outputStream.toByteArray();
    }


    @Nullable
    @Keep
    public byte[] image2Jpeg(@NonNull final byte[] image, int format, final int width, final int height, final float scale) {
        if (scale < 0 || scale > 1){
            Logger.i(TAG, "image2Jpeg, unsupported quality %f, which should between 0 and 1.", scale);
            return null;
        }
        if (format == ImageFormat.N8URGB.value) {
            return rgb2Jpeg(image, width, height, scale);
        } else if (format == ImageFormat.N8UBGR.value) {
            return bgr2Jpeg(image, width, height, scale);
        } else if (format == ImageFormat.NGRAY.value) {
            return gray2Jpeg(image, width, height, scale);
        } else if (format == ImageFormat.N8URGBA.value) {
            return rgba2Jpeg(image, width, height, scale);
        } else if (format == ImageFormat.N8UBGRA.value) {
            return bgra2Jpeg(image, width, height, scale);
        } else {
            Logger.i(TAG, "image2Jpeg, unsupported image format: %d.", format);
            return null;
        }
    }
}
