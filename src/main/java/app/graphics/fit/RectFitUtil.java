package app.graphics.fit;

import android.graphics.Matrix;
import android.graphics.RectF;

import transform.FitTransform;

public class RectFitUtil {
    public static final Matrix scratchMatrix = new Matrix();

    /**
     * 将 rect 填充完整地适应 container 的 view 矩阵，且中心完全重合
     *
     * @param container   container that {@code rect} will fill
     * @param rect        rect that will be scaled and centered on {@code container}
     */
    public static FitTransform computeFillTransform(RectF container, RectF rect) {
        FitTransform transform = new FitTransform(0.0F, 0.0F, 1.0F, 0.0F);
        if (container.equals(rect)) { // No need to transform
            return transform;
        }

        // Scale so that rect covers the container on both axes
        transform.scale = Math.max(
                container.width() / rect.width(),
                container.height() / rect.height()
        );

        // Apply the scale around the rect center to measure the result
        RectF srcCopy = new RectF();
        Matrix m = scratchMatrix;
        m.setScale(transform.scale, transform.scale, rect.centerX(), rect.centerY());
        m.mapRect(srcCopy, rect);

        // Move the scaled rect's center onto the container's center
        transform.translateX += container.centerX() - srcCopy.centerX();
        transform.translateY += container.centerY() - srcCopy.centerY();

        return transform;
    }

    /**
     * 使 rect 覆盖 container：rect 较小时放大，然后平移使边缘不露出 container
     *
     * @param container   container that {@code rect} should cover
     * @param rect        rect that will be scaled and translated
     * @param pivotX      pivot of the scale along the horizontal axis
     * @param pivotY      pivot of the scale along the vertical axis
     */
    public static FitTransform computeClampTransform(RectF container, RectF rect,
                                                     float pivotX, float pivotY) {
        FitTransform transform = new FitTransform(0.0F, 0.0F, 1.0F, 0.0F);
        if (rect.contains(container)) { // No need to transform
            return transform;
        }

        // scale up if rect is smaller than container on either axis
        if (rect.width() < container.width() || rect.height() < container.height()) {
            transform.scale = Math.max(
                    container.width() / rect.width(),
                    container.height() / rect.height()
            );
        }

        // scale and translate
        RectF srcCopy = new RectF();
        Matrix m = scratchMatrix;
        m.setScale(
                transform.scale,
                transform.scale,
                pivotX,
                pivotY
        );
        m.mapRect(srcCopy, rect);

        if (srcCopy.left > container.left) {
            transform.translateX += container.left - srcCopy.left;
        } else if (srcCopy.right < container.right) {
            transform.translateX += container.right - srcCopy.right;
        }

        if (srcCopy.top > container.top) {
            transform.translateY += container.top - srcCopy.top;
        } else if (srcCopy.bottom < container.bottom) {
            transform.translateY += container.bottom - srcCopy.bottom;
        }

        return transform;
    }

    /**
     * 填充 rect 至适应 container 的 rect，矩形间边距会空出
     *
     * <p>
     *     Fit {@code rect} inside {@code container} rect with given margins.
     *     If container or rect is empty nothing will be fit
     * </p>
     *
     * @param container
     *  container rectangle which specify maximum bounds for fit
     *
     * @param rect
     *  rectangle that should be fit inside container
     *
     * @param marginLeft
     *  left margin in px of rectangle inside container
     *
     * @param marginTop
     *  the same as {@code marginLeft} but for top margin
     *
     * @param marginRight
     *  the same as {@code marginLeft} but for right margin
     *
     * @param marginBottom
     *  the same as {@code marginLeft} but for bottom margin
     */
    public static void fitInsideMargins(
            RectF container,
            RectF rect,
            float marginLeft,
            float marginTop,
            float marginRight,
            float marginBottom
    ) {
        if (container.isEmpty() || rect.isEmpty()) {
            // No need to do smth
            return;
        }

        float cWidth = container.width();
        float rWidth = rect.width();
        if (cWidth < marginLeft + marginRight) {
            // If safe bounds too small ignore them
            marginLeft = marginRight = 0;
        }

        if (container.height() < marginTop + marginBottom) {
            // If safe bounds too small ignore them
            marginTop = marginBottom = 0;
        }

        float innerWidth = cWidth - marginLeft - marginRight;
        float innerHeight = container.height() - marginTop - marginBottom;

        // set size equal to smallest one
        float scale = Math.min(
                innerWidth / rWidth,
                innerHeight / rect.height()
        );

        rect.set(0, 0, rWidth * scale, rect.height() * scale);
        rect.offset(
                container.centerX() + (marginLeft - marginRight) / 2 - rect.centerX(),
                container.centerY() + (marginTop - marginBottom) / 2 - rect.centerY()
        );
    }

    /**
     * rect 在两个方向上都小于 container 时等比放大；较小的方向居中，否则平移使边缘贴合 container
     *
     * @param container   container that {@code rect} is placed in
     * @param rect        rect that will be scaled and translated
     * @param pivotX      pivot of the scale along the horizontal axis
     * @param pivotY      pivot of the scale along the vertical axis
     */
    public static FitTransform computeFitInsideTransform(RectF container, RectF rect,
                                                         float pivotX, float pivotY) {
        FitTransform transform = new FitTransform(0.0F, 0.0F, 1.0F, 0.0F);

        if (rect.contains(container)) { // No need to transform
            return transform;
        }

        // scale up if rect is smaller than container on both axes
        if (rect.width() < container.width() && rect.height() < container.height()) {
            transform.scale = Math.min(
                    container.width() / rect.width(),
                    container.height() / rect.height()
            );
        }

        // scale and translate
        RectF srcCopy = new RectF();
        Matrix m = scratchMatrix;
        m.setScale(
                transform.scale,
                transform.scale,
                pivotX,
                pivotY
        );
        m.mapRect(srcCopy, rect);

        if (srcCopy.width() < container.width()) {
            transform.translateX += container.centerX() - srcCopy.centerX();
        } else if (srcCopy.left > container.left) {
            transform.translateX += container.left - srcCopy.left;
        } else if (srcCopy.right < container.right) {
            transform.translateX += container.right - srcCopy.right;
        }

        if (srcCopy.height() < container.height()) {
            transform.translateY += container.centerY() - srcCopy.centerY();
        } else if (srcCopy.top > container.top) {
            transform.translateY += container.top - srcCopy.top;
        } else if (srcCopy.bottom < container.bottom) {
            transform.translateY += container.bottom - srcCopy.bottom;
        }

        return transform;
    }

    /**
     * 与 computeFitInsideTransform 相同，但以 rect 中心为缩放中心；keepAspectRatio 为 true 时总是等比缩放
     *
     * @param outRect         container that {@code rect} is placed in
     * @param rect            rect that will be scaled and translated
     * @param keepAspectRatio if true the transform is always computed and scaled to fit {@code outRect}
     */
    public static FitTransform computeFlexibleTransform(RectF outRect,
                                                        RectF rect,
                                                        boolean keepAspectRatio) {
        FitTransform transforms = new FitTransform(0.0F, 0.0F, 1.0F, 0.0F);
        if (rect.contains(outRect) && !keepAspectRatio) { // No need to transform
            return transforms;
        }

        // scale when forced or when rect is smaller than outRect on both axes
        if (keepAspectRatio || rect.width() < outRect.width() && rect.height() < outRect.height()) {
            transforms.scale = Math.min(
                    outRect.width() / rect.width(),
                    outRect.height() / rect.height()
            );
        }

        // scale and translate
        RectF srcCopy = new RectF();
        Matrix m = scratchMatrix;
        m.setScale(transforms.scale, transforms.scale, rect.centerX(), rect.centerY());
        m.mapRect(srcCopy, rect);

        if (srcCopy.width() < outRect.width()) {
            transforms.translateX += outRect.centerX() - srcCopy.centerX();
        } else if (srcCopy.left > outRect.left) {
            transforms.translateX += outRect.left - srcCopy.left;
        } else if (srcCopy.right < outRect.right) {
            transforms.translateX += outRect.right - srcCopy.right;
        }

        if (srcCopy.height() < outRect.height()) {
            transforms.translateY += outRect.centerY() - srcCopy.centerY();
        } else if (srcCopy.top > outRect.top) {
            transforms.translateY += outRect.top - srcCopy.top;
        } else if (srcCopy.bottom < outRect.bottom) {
            transforms.translateY += outRect.bottom - srcCopy.bottom;
        }

        return transforms;
    }

    /**
     *  居中 canvas 上的矩形
     *
     * @param canvas   rect of canvas that will be used for fit
     * @param toCenter rect that should be centered on canvas rect
     */
    public static void centerRect(RectF canvas, RectF toCenter) {
        toCenter.offset(canvas.centerX() - toCenter.centerX(),
                        canvas.centerY() - toCenter.centerY());
    }

    /**
     *  四周内边距都为 padding，填充到 container 上
     *
     *         Fit {@code rect} inside {@code container} rect with given margins.
     *         If container or rect is empty nothing will be fit
     *
     * @param container              container rectangle which specify maximum bounds for fit
     * @param rect                   rectangle that should be fit inside container
     * @param margins                margin in px of rectangle inside container
     */
    public static void fitInsideWithPadding(RectF container,
                                            RectF rect,
                                            float margins) {
        fitInsideMargins(container, rect, margins, margins, margins, margins);
    }
}
