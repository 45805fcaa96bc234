/*
 * Names the two tappable buttons in a share-text row.
 */
package com.valdanor.kuaituantuan.user_center;

public enum ItemViewName {
    COPY_WORDS_BTN,
    SHARE_PIC_WORDS_BTN
}
