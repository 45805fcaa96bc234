/*
 * Static float formulas for crop geometry, with no checks on their inputs. normalize gives a box's
 * width-to-height ratio, and the other methods scale, offset or unscale the span end minus start
 * by a factor.
 */
package image.crop;

import android.graphics.Rect;

public class CropMath {
    // 宽高比：(right - left) / (bottom - top)
    public static float normalize(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    public static float aspectRatio(Rect rect) {
        // The cast makes the division floating point, so 300 by 200 gives 1.5 rather than 1.
        return (float)rect.width() / rect.height();
    }

    public static float scaleOffset(float start, float offset, float end, float scale) {
        return offset + (end - start) / scale;
    }

    public static float scaleFactor(float start, float end, float ratio) {
        return (end - start) / ratio;
    }

    public static float unscale(float start, float base, float end, float scale) {
        return base - scale * (end - start);
    }

    public static float interpolate(float base, float start, float end, float scale) {
        return base + (end - start) * scale;
    }

    public static float inverseScale(float start, float end, float base, float scale) {
        return base - (end - start) / scale;
    }

    public static float scaleDelta(float start, float end, float ratio) {
        return (end - start) * ratio;
    }
}
