package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Icons of the two crop presets that carry no ratio: the rotate button (one icon for both
 * states) and the free ratio (selected, then unselected).
 */
public final class CropSizes {
    public static final int FREE_SIZE = R.drawable.image_edit_crop_rotate;
    public static final int ORIGINAL_WIDTH = R.drawable.image_edit_crop_free_selected;
    public static final int ORIGINAL_HEIGHT = R.drawable.image_edit_crop_free_normal;

    private CropSizes() {
    }
}
