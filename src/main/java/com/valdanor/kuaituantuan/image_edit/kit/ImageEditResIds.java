/*
 * Three fixed int constants, named for edit-tool icon states, assigned once in a static block.
 */
package com.valdanor.kuaituantuan.image_edit.kit;

public final class ImageEditResIds {
    public static final int editToolIconId;
    public static final int editToolSelectedIconId;
    public static final int editToolDisabledIconId;

    static {
        editToolIconId = 2131099864;
        editToolSelectedIconId = 2131099866;
        editToolDisabledIconId = 2131099868;
    }
}
