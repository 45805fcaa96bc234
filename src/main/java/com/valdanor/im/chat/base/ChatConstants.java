/*
 * Holds a single public static int constant for the chat module.
 */
package com.valdanor.im.chat.base;

public final class ChatConstants {
    /**
     * 会话未读数超出99 统一按照99显示
     */
    public static final int UNREAD_NUM_OVERFLOW = 99;
}
