/*
 * Kinds of share code; they pick the pager adapter's layout and binding branch.
 */
package com.valdanor.kuaituantuan.user_center;

public enum QRCodeType {
    PHOTO_ALBUM_CODE,
    MINI_PROGRAM_CODE,
}
