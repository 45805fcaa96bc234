package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Texts of the editor's tools, its crop presets and its page index.
 */
public final class EditStringIds {
    public static final int background = R.string.image_edit_tool_background;
    public static final int tailor = R.string.image_edit_tool_tailor;
    public static final int mark = R.string.image_edit_tool_mark;
    public static final int draw = R.string.image_edit_tool_draw;
    public static final int mosaic = R.string.image_edit_tool_mosaic;
    public static final int commentAdd = R.string.image_edit_tool_comment_add;
    public static final int commentTuning = R.string.image_edit_tool_comment_tuning;
    public static final int FREE = R.string.image_edit_crop_rotate;
    public static final int ORIGINAL = R.string.image_edit_crop_free;
    public static final int RATIO_1_1 = R.string.image_edit_crop_1_1;
    public static final int RATIO_3_4 = R.string.image_edit_crop_3_4;
    public static final int RATIO_4_3 = R.string.image_edit_crop_4_3;
    public static final int RATIO_16_9 = R.string.image_edit_crop_16_9;
    public static final int RATIO_9_16 = R.string.image_edit_crop_9_16;
    public static final int page_index_format = R.string.image_edit_page_index_format;

    private EditStringIds() {
    }
}
