/*
 * Tags each kind of emoticon panel cell, including delete, add, empty placeholders and group
 * titles.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

/**
 * 表情盘子item类型
 * */
public enum ItemType {
    EMOJI,
    CUSTOMER,
    DELETE_BUTTON,
    ADD_BUTTON,
    EMPTY_EMOJI,
    EMPTY_CUSTOMER,
    GROUP_TITLE
}
