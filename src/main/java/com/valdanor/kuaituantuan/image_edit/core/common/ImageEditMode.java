/*
 * Lists the editing modes; the doodle view draws its live stroke only in DOODLE mode.
 */
package com.valdanor.kuaituantuan.image_edit.core.common;

public enum ImageEditMode {
    NONE,
    FILTER,
    STICKER,
    MOSAIC,
    CLIP,
    DOODLE,
    PS

}
