package com.valdanor.kuaituantuan.image_edit.kit;

public final class DpUtils {
    public static final int fragment_image_new_edit = R.layout.image_edit_fragment_new_edit;
}
