package app.res.drawables;

import com.valdanor.kuaituantuan.R;

/**
 * The attributes of the mosaic view.
 */
public final class StyleableIds {
    public static final int[] MOSAIC_VIEW_STYLEABLE = R.styleable.AppMosaicView;
    public static final int MOSAIC_WIDTH_ATTR = R.styleable.AppMosaicView_mosaicWidth;
    public static final int OVERLAY_ENABLED_ATTR = R.styleable.AppMosaicView_overlayEnabled;

    private StyleableIds() {
    }
}
