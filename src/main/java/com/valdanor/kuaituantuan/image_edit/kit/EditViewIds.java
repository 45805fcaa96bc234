package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Views of the image editor, its preview page and its tool lists.
 */
public final class EditViewIds {
    public static final int STICKER_VIEW = R.id.image_edit_sticker_view;
    public static final int IMAGE_MOSAIC_VIEW = R.id.image_edit_mosaic_view;
    public static final int IMAGE_DOODLE_VIEW = R.id.image_edit_doodle_view;
    public static final int FREE_CROP_VIEW = R.id.image_edit_free_crop_view;
    public static final int IMAGE_OPERATE_VIEW = R.id.image_edit_operate_view;
    public static final int VIEW_GAP_LEFT = R.id.image_edit_gap_left;
    public static final int VIEW_GAP_RIGHT = R.id.image_edit_gap_right;
    public static final int VIEW_GAP_TOP = R.id.image_edit_gap_top;
    public static final int VIEW_GAP_BOTTOM = R.id.image_edit_gap_bottom;
    public static final int IMAGE_VIEW_PREVIEW = R.id.image_edit_view_preview;
    public static final int anim_image_view = R.id.anim_image_view;
    public static final int animated_view = R.id.animated_view;
    public static final int auto_ps_success_tips = R.id.auto_ps_success_tips;
    public static final int backButton = R.id.backButton;
    public static final int bottom_view = R.id.bottom_view;
    public static final int cancel_btn = R.id.cancel_btn;
    public static final int clear_btn = R.id.clear_btn;
    public static final int color_board_layout = R.id.color_board_layout;
    public static final int color_board_recycler_view = R.id.color_board_recycler_view;
    public static final int crop_recycler_view = R.id.crop_recycler_view;
    public static final int done_btn = R.id.done_btn;
    public static final int effectBadge = R.id.effectBadge;
    public static final int effectClickArea = R.id.effectClickArea;
    public static final int effectContainer = R.id.effectContainer;
    public static final int effectImage = R.id.effectImage;
    public static final int effectText = R.id.effectText;
    public static final int fake_image_view = R.id.fake_image_view;
    public static final int filterIcon = R.id.filterIcon;
    public static final int filterIndicator = R.id.filterIndicator;
    public static final int filterTitle = R.id.filterTitle;
    public static final int filter_category_divider = R.id.filter_category_divider;
    public static final int filter_category_recycler_view = R.id.filter_category_recycler_view;
    public static final int filter_recycler_view = R.id.filter_recycler_view;
    public static final int filter_tip = R.id.filter_tip;
    public static final int image_edit_view = R.id.image_edit_view;
    public static final int index_label = R.id.index_label;
    public static final int middle_view = R.id.middle_view;
    public static final int mode_name = R.id.mode_name;
    public static final int mosaic_opt_layout = R.id.mosaic_opt_layout;
    public static final int mosaic_width_large = R.id.mosaic_width_large;
    public static final int mosaic_width_medium = R.id.mosaic_width_medium;
    public static final int mosaic_width_small = R.id.mosaic_width_small;
    public static final int real_opt_bg = R.id.real_opt_bg;
    public static final int real_opt_layout = R.id.real_opt_layout;
    public static final int saveButton = R.id.saveButton;
    public static final int stickerImage = R.id.stickerImage;
    public static final int sticker_empty_view = R.id.sticker_empty_view;
    public static final int sticker_grid = R.id.sticker_grid;
    public static final int subToolList = R.id.subToolList;
    public static final int tabTitle = R.id.tabTitle;
    public static final int toolIcon = R.id.toolIcon;
    public static final int toolLabel = R.id.toolLabel;
    public static final int toolList = R.id.toolList;
    public static final int top_view = R.id.top_view;
    public static final int undo_btn = R.id.undo_btn;
    public static final int viewPager = R.id.viewPager;

    private EditViewIds() {
    }
}
