package com.valdanor.im.chat.model;

/**
 * Three tip-menu kinds, each with its own check method that compares by identity.
 */
public enum ChatTipMenuType {
    USER_PORTRAIT,
    USER_ORDER,
    QUICK_REPLY;

    public boolean isQuickReply() {
        return this == QUICK_REPLY;
    }

    public boolean isUserOrder() {
        return this == USER_ORDER;
    }

    public boolean isUserPortrait() {
        return this == USER_PORTRAIT;
    }
}
