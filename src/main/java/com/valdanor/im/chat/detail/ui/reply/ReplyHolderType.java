/*
 * Integer view-type codes that the reply adapters return from getItemViewType and compare in
 * onCreateViewHolder; each constant has a distinct value.
 */
package com.valdanor.im.chat.detail.ui.reply;

public enum ReplyHolderType {

    // 左侧-组
    LEFT_ITEM(0),
    LEFT_MANAGER(1),

    // 右侧-消息
    RIGHT_ITEM(2),
    RIGHT_ADD(3),

    // 上侧
    ABOVE_ITEM(4),
    // 下侧
    BELOW_ITEM(5),

    // 客服通用语-管理组
    MANAGE_GROUP_ADD_ITEM(6),
    MANAGE_GROUP_OP_ITEM(7);

    int val;

    ReplyHolderType(int val) {
        this.val = val;
    }
}
