package barcodeutil;

/**
 * Maps the corner points a decoder found in a camera frame (landscape) to the portrait preview.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Rotates the points (x0, y0, x1, y1, ...) 90 degrees clockwise inside a frame of the given
     * height: (x, y) becomes (frameHeight - y, x).
     */
    public static void transformPoints(float[] points, int frameHeight, int frameWidth) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            points[i] = frameHeight - y;
            points[i + 1] = x;
        }
    }
}
