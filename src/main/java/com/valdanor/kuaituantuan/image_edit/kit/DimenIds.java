package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Sizes of the crop thumbnails, the filter icons and the three mosaic brush widths.
 */
public final class DimenIds {
    public static final int effectThumbSize = R.dimen.image_edit_effect_thumb_size;
    public static final int filterIconRadius = R.dimen.image_edit_filter_icon_radius;
    public static final int mosaic_width_small = R.dimen.image_edit_mosaic_width_small;
    public static final int mosaic_width_medium = R.dimen.image_edit_mosaic_width_medium;
    public static final int mosaic_width_large = R.dimen.image_edit_mosaic_width_large;

    private DimenIds() {
    }
}
