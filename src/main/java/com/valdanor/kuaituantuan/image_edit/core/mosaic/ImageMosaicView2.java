package com.valdanor.kuaituantuan.image_edit.core.mosaic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mosaic layer of the editor with an edit session: strokes drawn since the last confirm can be
 * cancelled together, and the undo button takes back the newest stroke.
 */
public class ImageMosaicView2 extends ImageMosaicView {
    private int confirmedCount = 0;

    public ImageMosaicView2(Context context) {
        super(context);
    }

    public ImageMosaicView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMosaicView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void confirmEdit() {
        confirmedCount = renderer.paths.size();
    }

    public void cancelEdit() {
        while (renderer.paths.size() > confirmedCount) {
            renderer.paths.remove(renderer.paths.size() - 1);
        }
        invalidate();
    }

    public boolean hasChanges() {
        return renderer.paths.size() != confirmedCount;
    }

    /**
     * Takes back the newest stroke.
     */
    public void clear() {
        if (!renderer.paths.isEmpty()) {
            renderer.paths.remove(renderer.paths.size() - 1);
            confirmedCount = Math.min(confirmedCount, renderer.paths.size());
            invalidate();
        }
    }

    public boolean hasMosaic() {
        return !renderer.isPathsEmpty();
    }

    /**
     * A stroke still being drawn is dropped when the editor switches modes.
     */
    public void onModeChange() {
        strokeStore.clear();
        invalidate();
    }
}
