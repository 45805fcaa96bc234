/*
 * Computes where a bitmap lands when scaled to fit, keeping its aspect, inside a view with equal
 * padding on all sides. The bitmap is centred along the axis that has spare room. The View
 * overload and getBitmapRectCenter both delegate to computeBitmapRect.
 */
package image.crop;

import android.graphics.Rect;
import android.view.View;

import com.valdanor.core.log.Logger;

public class ImageRectUtil {
    // 计算 imageView 显示的 bitmap 的 rect
    public static Rect getViewBitmapRect(int bitmapWidth, int bitmapHeight, View imageView, int padding) {
        return computeBitmapRect(bitmapWidth, bitmapHeight, imageView.getWidth(), imageView.getHeight(), padding);
    }
    public static Rect computeBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, int padding) {

        int width = viewWidth - 2 * padding;
        int height = viewHeight - 2 * padding;
        int drawBitmapHeight;
        int drawBitmapWidth;
        Logger.i("imageViewUtil", "getBitmapRectCenterInsideHelper bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight + " viewWidth:" + width + " viewHeight:" + height);
        // A zero bitmap side avoids dividing by zero and returns the inner size anchored at 0,0,
        // with no padding offset added.
        if (bitmapHeight == 0 || bitmapWidth == 0) {
            return new Rect(0, 0, width, height);
        } else if (width * 1.0f / bitmapWidth <= height * 1.0f / bitmapHeight) {
            drawBitmapWidth = width;
            // Integer division truncates here, for example 101 * 200 / 400 = 50.
            drawBitmapHeight = bitmapHeight * width / bitmapWidth;
        } else {
            drawBitmapHeight = height;
            drawBitmapWidth = bitmapWidth * height / bitmapHeight;
        }
        int deviationY = 0, deviationX = 0;
        if (drawBitmapWidth == width) {
            deviationY = (height - drawBitmapHeight) / 2;
        } else {
            deviationX = (width - drawBitmapWidth) / 2;
        }

        return new Rect(deviationX + padding, deviationY +padding, drawBitmapWidth+deviationX+padding, drawBitmapHeight+deviationY+padding);
    }

    /**
     *
     * @param padding  四周统一的内边距，计算时从 view 宽高中各减去两倍
     * @return bitmap 在 view 中居中显示的区域
     */
    public static Rect getBitmapRectCenter(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, int padding) {

        return computeBitmapRect(bitmapWidth, bitmapHeight, viewWidth, viewHeight, padding);
    }


}
