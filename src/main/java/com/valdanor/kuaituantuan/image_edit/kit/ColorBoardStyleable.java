package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * The attributes of a colour board item and their indexes in the array that ATTRS gives.
 */
public final class ColorBoardStyleable {
    public static final int[] ATTRS = R.styleable.image_edit_ColorBoardItemView;
    public static final int SELECT_STROKE_COLOR = R.styleable.image_edit_ColorBoardItemView_image_edit_selectStrokeColor;
    public static final int NORMAL_STROKE_COLOR = R.styleable.image_edit_ColorBoardItemView_image_edit_normalStrokeColor;
    public static final int INSIDE_ROUND_COLOR = R.styleable.image_edit_ColorBoardItemView_image_edit_insideRoundColor;
    public static final int SELECT_STROKE_WIDTH = R.styleable.image_edit_ColorBoardItemView_image_edit_selectStrokeWidth;
    public static final int NORMAL_STROKE_WIDTH = R.styleable.image_edit_ColorBoardItemView_image_edit_normalStrokeWidth;
    public static final int INSIDE_ROUND_RADIUS = R.styleable.image_edit_ColorBoardItemView_image_edit_insideRoundRadius;
    public static final int CONTENT_PADDING = R.styleable.image_edit_ColorBoardItemView_image_edit_contentPadding;

    private ColorBoardStyleable() {
    }
}
