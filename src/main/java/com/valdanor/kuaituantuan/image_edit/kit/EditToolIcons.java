package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Icons of the editor's tool bar.
 */
public final class EditToolIcons {
    public static final int background = R.drawable.image_edit_tool_background;
    public static final int tailor = R.drawable.image_edit_tool_tailor;
    public static final int mark = R.drawable.image_edit_tool_mark;
    public static final int draw = R.drawable.image_edit_tool_draw;
    public static final int mosaic = R.drawable.image_edit_tool_mosaic;
    public static final int comment = R.drawable.image_edit_tool_comment;
    public static final int commentDisplayed = R.drawable.image_edit_tool_comment_displayed;

    private EditToolIcons() {
    }
}
