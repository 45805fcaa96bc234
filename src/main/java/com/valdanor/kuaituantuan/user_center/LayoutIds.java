package com.valdanor.kuaituantuan.user_center;

/**
 * Layout of the material picker, read from R at build time.
 */
public final class LayoutIds {

    public static final int fragmentMaterialChoose = R.layout.fragment_material_choose;
}
