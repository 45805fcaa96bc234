/*
 * Applies the rules for revoking messages and for offering re-edit after a revoke. isSupport
 * accepts a message that is not null and not SEND_FAILED when either the current user sent it
 * inside a 120000 ms window, or the caller flags manager rights and another user sent it inside a
 * 5184000000 ms window. One KvStore boolean records whether the first-revoke dialog has been
 * shown.
 */
package com.valdanor.im.chat.detail.helper;

import com.valdanor.im.chat.utils.DateTimeUtils;
import com.valdanor.im.chatapi.model.message.PromptMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.common.config.KvStore;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.Message;

public class ChatRevokeHandler {

    private static final String KEY_CHAT_SHOW_FIRST_REVOKE_DIALOG = "key_chat_show_first_revoke_dialog";
    private ChatRevokeHandler() {
    }

    public static boolean isEnable() {
        return true;
    }

    /**
     * Example: with mgr false, another user's message is never supported; with mgr true, the
     * current user's own message still needs the 2-minute window, since isManagerRevoke excludes
     * own messages.
     */
    public static boolean isSupport(boolean mgr, ChatMessage message) {
        return isEnable() && message != null && message.getStatus() != Message.Status.SEND_FAILED
                && (isMyselfRevoke(message) || isManagerRevoke(mgr, message));
    }

    /**
     * Re-edit is offered only for a revoked prompt whose revoke time is within 300000 ms, that is
     * 5 minutes, of now; a null prompt gives false.
     */
    public static boolean canShowReedit(PromptMessage promptMessage) {
        if (promptMessage == null) {
            return false;
        }
        if (promptMessage.isRevoked() && DateTimeUtils.isCloseEnough(
                promptMessage.getPromptBody().getRevokeTime(),
                System.currentTimeMillis(),
                300000L)) {
            return true;
        }
        return false;
    }

    /**
     * Reads false until setShowFirstRevokeDialog has stored true; nothing in this class resets the
     * flag.
     */
    public static boolean hasShowFirstRevokeDialog() {
        return KvStore.getBoolean(KEY_CHAT_SHOW_FIRST_REVOKE_DIALOG, false);
    }

    public static void setShowFirstRevokeDialog() {
        KvStore.putBoolean(KEY_CHAT_SHOW_FIRST_REVOKE_DIALOG, true);
    }

    /**
     * 当前时间距离发送时间是否在2分钟之内
     */
    public static boolean isCloseEnough(ChatMessage message) {
        long ts = message.getTs();
        long now = System.currentTimeMillis();
        return DateTimeUtils.isCloseEnough(ts, now, 120000L);
    }

    /**
     * 当前时间距离发送时间是否在60天之内
     */
    public static boolean isManagerCloseEnough(ChatMessage message) {
        long ts = message.getTs();
        long now = System.currentTimeMillis();
        return DateTimeUtils.isCloseEnough(ts, now, 5184000000L);
    }

    /**
     * 是否是自己发的消息
     */
    public static boolean isMyself(ChatMessage message) {
        // Compares the current user's uid for the message's own session with the sender's cid, so
        // the result depends on which session the message belongs to.
        return ImClient.getUid(message.getSessionId()).equals(message.getFrom().getCid());
    }

    /**
     * 是否是自己撤回
     */
    private static boolean isMyselfRevoke(ChatMessage message) {
        return isMyself(message) && isCloseEnough(message);
    }

    /**
     * 是否是管理员撤回
     */
    private static boolean isManagerRevoke(boolean mgr, ChatMessage message) {
        return mgr && !isMyself(message) && isManagerCloseEnough(message);
    }
}
