package com.valdanor.kuaituantuan.image_edit.kit;

public final class ColorRes3 {
    public static final int sticker_limit_tip = R.string.image_edit_sticker_limit_tip;
}
