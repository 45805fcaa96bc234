/*
 * Separates pages of standard emoji from pages of emoticons set by administrators.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

public enum PageType {
    /**
     * emoji表情
     */
    EMOJI,
    /**
     * 管理员设置的表情
     */
    CUSTOMER;
}
