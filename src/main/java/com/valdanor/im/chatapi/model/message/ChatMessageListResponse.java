/*
 * Holds one page of parsed chat messages together with a flag that tells whether more can be
 * loaded. Both fields are plain and settable, and the constructor stores the given list reference
 * as it is.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;

import java.util.List;

public class ChatMessageListResponse {
    boolean hasMore;
    List<ChatMessage> data;

    public ChatMessageListResponse(boolean hasMore, List<ChatMessage> list) {
        this.hasMore = hasMore;
        this.data = list;
    }

    public List<ChatMessage> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(List<ChatMessage> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
