/*
 * Converts one pixel buffer into another, taking sizes, orientation and format.
 */
package app.effect2;

public interface PixelConverter {
    int convert(byte[] buffer, byte[] targetBuffer, int width, int height, int targetWidth,
                int targetHeight, int orientation, int format, boolean normalizeFormat);
}
