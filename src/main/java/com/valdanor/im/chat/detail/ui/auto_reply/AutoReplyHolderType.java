package com.valdanor.im.chat.detail.ui.auto_reply;

/**
 * The values are used as RecyclerView view types, so each one must stay distinct.
 */
public enum AutoReplyHolderType {
    MANAGE_FAQ_ADD_ITEM(1), // 管理 FAQ 中的添加项
    MANAGE_FAQ_OP_ITEM(2), // 管理 FAQ 中的具体 FAQ 内容
    ;
    int val;

    AutoReplyHolderType(int val) {
        this.val = val;
    }
}
