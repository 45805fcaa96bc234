package app.media;

/**
 * Pixel conversions for the effect pipeline, in plain Java.
 */
public final class YuvUtils {

    private YuvUtils() {
    }

    /**
     * Converts an I420 frame (Y plane of strideI420Y bytes a row, then the U and V planes at half
     * that stride and half the height) to RGBA rows of strideRGBA bytes, turned clockwise by
     * rotation (0, 90, 180 or 270) and then mirrored left to right when mirror is set. dataMode 1
     * reads full-range YUV, any other value video-range (BT.601). Returns 0, or -1 when the buffers
     * are too small or the arguments are invalid.
     */
    public static int convertI420ToRgba(byte[] inputData, byte[] outputData, int width, int height, int strideI420Y,
                                        int strideRGBA, int rotation, int dataMode, boolean mirror) {
        if (inputData == null || outputData == null || width <= 0 || height <= 0 || strideI420Y < width
                || (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270)) {
            return -1;
        }
        boolean swap = rotation == 90 || rotation == 270;
        int outWidth = swap ? height : width;
        int outHeight = swap ? width : height;
        int strideUV = strideI420Y / 2;
        int ySize = strideI420Y * height;
        int uvSize = strideUV * ((height + 1) / 2);
        if (strideRGBA < outWidth * 4 || inputData.length < ySize + 2 * uvSize
                || outputData.length < strideRGBA * (outHeight - 1) + outWidth * 4) {
            return -1;
        }
        boolean fullRange = dataMode == 1;
        for (int oy = 0; oy < outHeight; oy++) {
            for (int ox = 0; ox < outWidth; ox++) {
                int tx = mirror ? outWidth - 1 - ox : ox;
                int sx;
                int sy;
                switch (rotation) {
                    case 90:
                        sx = oy;
                        sy = height - 1 - tx;
                        break;
                    case 180:
                        sx = width - 1 - tx;
                        sy = height - 1 - oy;
                        break;
                    case 270:
                        sx = width - 1 - oy;
                        sy = tx;
                        break;
                    default:
                        sx = tx;
                        sy = oy;
                        break;
                }
                int y = inputData[sy * strideI420Y + sx] & 0xff;
                int uvIndex = (sy / 2) * strideUV + sx / 2;
                int u = (inputData[ySize + uvIndex] & 0xff) - 128;
                int v = (inputData[ySize + uvSize + uvIndex] & 0xff) - 128;
                float luma = fullRange ? y : 1.164f * (y - 16);
                float cr = fullRange ? v : v * 1.138f;
                float cb = fullRange ? u : u * 1.138f;
                int out = oy * strideRGBA + ox * 4;
                outputData[out] = (byte) clamp(luma + 1.402f * cr);
                outputData[out + 1] = (byte) clamp(luma - 0.344f * cb - 0.714f * cr);
                outputData[out + 2] = (byte) clamp(luma + 1.772f * cb);
                outputData[out + 3] = (byte) 0xff;
            }
        }
        return 0;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : Math.round(value));
    }
}
