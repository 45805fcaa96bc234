/*
 * Lists the client-side message kinds and gives each a numeric value, assigned in declaration
 * order by a counter that steps by the number of Direct constants: TXT is 0, FILE 2, IMAGE 4, and
 * so on up to UNKNOWN at 26. Reordering or inserting constants therefore shifts every later value.
 */
package com.valdanor.im.chatapi.model.message.base;

/**
 * 本地消息类型
 * 类型值在构造函数中根据sTypeId自动累加，不需要显式赋值
 */
public enum LocalType {

    /**
     * 纯文本
     */
    TXT,
    /**
     * 二进制文件
     */
    FILE,
    /**
     * 图片消息
     */
    IMAGE,
    /**
     * 系统提示消息
     */
    PROMPT,
    /**
     * 合并转发消息
     */
    MERGE,
    /**
     * 群设置类型消息(公告,进群等)
     */
    GROUP_SETTING,
    /**
     * 单品卡片
     */
    KTT_CARD,
    /**
     * 提醒卡片
     */
    KTT_REMIND_CARD,
    /**
     * 单品 - 中间卡片
     */
    KTT_CENTER_CARD,
    /**
     * 单品富文本
     */
    KTT_RICH_TEXT,
    /**
     * 公告
     */
    KTT_ANNOUNCE,
    /**
     * 单品模拟下单
     */
    KTT_MOCK_ORDER,

    NEW,
    /**
     * 当前版本不支持的消息
     */
    UNKNOWN;

    /**
     * 类型值间隔，按消息方向的数量预留
     */
    final int GAP = Direct.values().length;

    /**
     * 从0开始按GAP递增生成
     */
    private final int val;

    /**
     * The counter sits in a nested class because an enum constructor may not read its own enum's
     * non-constant static fields; GAP is already 2 here, as instance field initializers run before
     * the constructor body.
     */
    LocalType() {
        val = TypeIndex.sTypeId;
        TypeIndex.sTypeId += GAP;
    }

    /**
     * Odd values and values above 26, such as 3 or 40, match no constant and yield UNKNOWN.
     */
    public static LocalType from(int value) {
        for (LocalType type : LocalType.values()) {
            if (value == type.val) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getVal() {
        return val;
    }

    /**
     * 类型值计数器
     */
    public static class TypeIndex {
        static int sTypeId = 0;
    }
}
