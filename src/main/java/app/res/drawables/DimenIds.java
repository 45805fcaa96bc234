package app.res.drawables;

import com.valdanor.kuaituantuan.R;

/**
 * Sizes of the image editor's touch circle and mosaic brush.
 */
public final class DimenIds {
    public static final int touchCircleSize = R.dimen.app_touch_circle_size;
    public static final int touchCircleStrokeWidth = R.dimen.app_touch_circle_stroke_width;
    public static final int DEFAULT_MOSAIC_WIDTH = R.dimen.app_mosaic_default_width;

    private DimenIds() {
    }
}
