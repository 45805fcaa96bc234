package com.valdanor.pinduoduo.tiny.share.constant;

/**
 * Tells an option's whole row apart from its checkbox.
 */
public enum ItemsViewName {
    /**
     * ItemView name : 选项内容布局
     */
    ITEMVIEW,
    /**
     * CheckBox name : 选项选择框
     */
    CHECKBOX
}
