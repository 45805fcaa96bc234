package com.valdanor.im.sdk.utils;

import android.text.TextUtils;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.DateUtil;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

/**
 * The texts of a conversation row: its last message (or draft) and its time.
 */
public final class ConvMsgHelper {

    public static final ConvMsgHelper INSTANCE = new ConvMsgHelper();

    private ConvMsgHelper() {
    }

    /**
     * An unsent draft shows with the draft label instead of the last message.
     */
    public String getMessageText(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        String draft = conversation.getDraft();
        if (!TextUtils.isEmpty(draft)) {
            return ResourceUtils.getString(R.string.chat_session_draft) + draft;
        }
        String summary = conversation.getSummary();
        return summary == null ? "" : summary;
    }

    /**
     * Empty for a conversation that has no time yet.
     */
    public String getTimeString(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        return DateUtil.getFormatTime(timeMillis);
    }
}
