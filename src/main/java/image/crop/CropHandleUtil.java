/*
 * Touch helpers for a crop rectangle. getTouchSlop turns 24dp into pixels, and getHandleAt maps a
 * touch point to the corner, edge or centre Handle it hits within that slop. getHandleOffset gives
 * the distance from the touch to the matching handle position.
 */
package image.crop;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.valdanor.pinduoduo.image_crop.crop.CropOverlayView;
import com.valdanor.pinduoduo.image_crop.crop.Handle;

public class CropHandleUtil {
    public static float getTouchSlop(Context context) {
        // 24dp scaled by the display density, for example 72 pixels at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, context.getResources().getDisplayMetrics());
    }

    public static Pair<Float, Float> getHandleOffset(Handle handle, float x, float y, float left, float top, float right, float bottom) {
        // A null handle, which getHandleAt returns for a touch outside every zone, yields null
        // instead of a pair.
        if (null == handle) {
            return null;
        } else {
            // An axis the handle does not control stays 0; for example, LEFT sets only offsetX.
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            switch (handle) {
                case TOP_LEFT:
                    offsetX = left - x;
                    offsetY = top - y;
                    break;
                case TOP_RIGHT:
                    offsetX = right - x;
                    offsetY = top - y;
                    break;
                case BOTTOM_LEFT:
                    offsetX = left - x;
                    offsetY = bottom - y;
                    break;
                case BOTTOM_RIGHT:
                    offsetX = right - x;
                    offsetY = bottom - y;
                    break;
                case LEFT:
                    offsetX = left - x;
                    break;
                case TOP:
                    offsetY = top - y;
                    break;
                case RIGHT:
                    offsetX = right - x;
                    break;
                case BOTTOM:
                    offsetY = bottom - y;
                    break;
                case CENTER:
                    // For CENTER the offset runs from the touch to the box centre: left 0, right
                    // 200 and x 150 give 100 - 150 = -50.
                    offsetX = (right + left) / 2.0f - x;
                    offsetY = (top + bottom) / 2.0f - y;
                    break;
            }

            return new Pair<>(offsetX, offsetY);
        }
    }

    /**
     * The checks run in a fixed priority: the four corners, then the interior only when the aspect
     * is free, then the top, bottom, left and right edges, and finally the interior when the
     * aspect is fixed. The first match wins, and no match gives null. Example: box 0,0,200,100
     * with slop 24 and touch (100,10) gives CENTER for a free aspect but TOP for a fixed one.
     */
    public static Handle getHandleAt(float x, float y, float left, float top, float right, float bottom, float touchSlop) {
        return isNearCorner(x, y, left, top, touchSlop) ? Handle.TOP_LEFT :
                isNearCorner(x, y, right, top, touchSlop) ? Handle.TOP_RIGHT :
                        isNearCorner(x, y, left, bottom, touchSlop) ? Handle.BOTTOM_LEFT :
                                isNearCorner(x, y, right, bottom, touchSlop) ? Handle.BOTTOM_RIGHT :
                                        isInsideRect(x, y, left, top, right, bottom) && isFreeAspect() ? Handle.CENTER :
                                                isNearHorizontalEdge(x, y, left, right, top, touchSlop) ? Handle.TOP :
                                                        isNearHorizontalEdge(x, y, left, right, bottom, touchSlop) ? Handle.BOTTOM :
                                                                isNearVerticalEdge(x, y, left, top, bottom, touchSlop) ? Handle.LEFT :
                                                                        isNearVerticalEdge(x, y, right, top, bottom, touchSlop) ? Handle.RIGHT :
                                                                                isInsideRect(x, y, left, top, right, bottom) && !isFreeAspect() ? Handle.CENTER : null;
    }

    public static boolean isFreeAspect() {
        // This is read on every call, so a change in CropOverlayView's fixed-aspect state affects
        // the next lookup.
        return !CropOverlayView.isFixedAspect();
    }

    public static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        // The comparisons are strict, so a point exactly on the border is not inside.
        return x > left && x < right && y > top && y < bottom;
    }

    public static boolean isNearHorizontalEdge(float x, float y, float left, float right, float top, float touchSlop) {
        // Only the y distance uses the slop. x must lie strictly between the ends, so points past
        // either end never count as on this edge.
        return x > left && x < right && Math.abs(y - top) <= touchSlop;
    }

    public static boolean isNearVerticalEdge(float x, float y, float left, float top, float bottom, float touchSlop) {
        return Math.abs(x - left) <= touchSlop && y > top && y < bottom;
    }

    public static boolean isNearCorner(float x, float y, float left, float top, float touchSlop) {
        // The hit zone is square, with both distances within the slop: at slop 24, an offset of
        // (20,-20) from the corner matches but (25,0) does not.
        return Math.abs(x-  left) <= touchSlop && Math.abs(y - top) <= touchSlop;
    }
}
