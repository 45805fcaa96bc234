package com.valdanor.kuaituantuan.image_edit.kit;

/**
 * Layouts of the image editor, its preview page and its list items.
 */
public final class ImageEditLayouts {
    public static final int SHOW_IMAGE_EDIT_V2 = R.layout.image_edit_view_v2;
    public static final int imagePreviewLayout = R.layout.image_edit_activity_preview;
    public static final int effectItem = R.layout.image_edit_effect_item;
    public static final int filterItem = R.layout.image_edit_filter_item;
    public static final int stickerItem = R.layout.image_edit_sticker_item;
    public static final int textTabItem = R.layout.image_edit_text_tab_item;
    public static final int toolItem = R.layout.image_edit_tool_item;
    public static final int toolItemCompact = R.layout.image_edit_tool_item_compact;

    private ImageEditLayouts() {
    }
}
