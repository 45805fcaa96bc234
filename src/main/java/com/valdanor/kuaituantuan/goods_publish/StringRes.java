package com.valdanor.kuaituantuan.goods_publish;

/**
 * Texts of the publish tab.
 */
public final class StringRes {
    public static final int tabLabel = R.string.publish_tab_label;

    private StringRes() {
    }

    // Texts of the multi-spec page, the image preview and the marketing sheet.
    public static final int spec_form_header_title = R.string.publish_spec_form_header_title;
    public static final int child_spec_required = R.string.publish_child_spec_required;
    public static final int batch_setting_enabled = R.string.publish_batch_setting_enabled;
    public static final int batch_setting_disabled = R.string.publish_batch_setting_disabled;
    public static final int save_image = R.string.publish_save_image;
    public static final int image_saved = R.string.publish_image_saved;
    public static final int closeGroupMsgTitle = R.string.publish_close_group_title;
    public static final int closeGroupMsgContent = R.string.publish_close_group_content;
    public static final int closeGroupCancel = R.string.publish_cancel;
    public static final int closeGroupConfirm = R.string.publish_close_group_confirm;
}
