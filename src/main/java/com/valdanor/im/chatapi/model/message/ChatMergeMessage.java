/*
 * Wraps a Message whose body is a MergeBody, a bundle of messages, and builds a text preview from
 * them. parse filters by body type, and the constructor caches the body, or an empty MergeBody,
 * and tags the message LocalType.MERGE. getSummary fills both the summary cache and the messages
 * field from the body's list on its first successful build. Later calls return that cache.
 */
package com.valdanor.im.chatapi.model.message;

import android.text.TextUtils;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.MergeBody;

import java.util.List;

public class ChatMergeMessage extends ChatMessage {
    private static final String TAG = "ChatMergeMessage";

    /**
     * Cache for getSummary; once it is set, it is returned whatever limit is passed later.
     */
    protected transient String summary;
    protected MergeBody mergeBody;
    protected List<Message> messages;

    public static ChatMergeMessage parse(Message msg){
        if (msg == null
                || !(msg.getBody() instanceof MergeBody)) {
            return null;
        }
        return new ChatMergeMessage(msg);
    }

    public ChatMergeMessage(Message message) {
        super(message);
        if (getBody() instanceof MergeBody){
            mergeBody = (MergeBody) getBody();
        } else {
            mergeBody = new MergeBody();
        }
        setLocalType(LocalType.MERGE);
    }

    public String getSummary(int limit) {
        // Only a non-empty build is cached: the limit<1 and empty-list paths return "" without
        // storing it, so a later call can still build.
        if (summary != null) return summary;
        if (limit < 1) return "";
        MergeBody mergeBody = getMergeBody();
        List<Message> originalList = mergeBody.getMessages();
        if (CollectionUtils.isEmpty(originalList)) {
            Log.w(TAG, "getSummary, isEmpty(list):");
            return "";
        }
        messages = originalList;
        Log.i(TAG, "getSummary, size:" + originalList.size());
        // Takes at most limit messages. With 5 messages and limit 3, end is 3 and subList(0, 3)
        // covers the first three.
        int end = originalList.size() <= limit ? originalList.size() : limit;
        List<Message> list = originalList.subList(0, end);
        StringBuilder strBuilder = new StringBuilder();
        Message lastMessage = list.get(list.size() - 1);
        for (Message message : list) {
            if (message.getFrom() != null
                    && !TextUtils.isEmpty(message.getFrom().getName())) {
                strBuilder.append(message.getFrom().getName()).append(":");
            }
            String content = message.getBody().getContent();
            Log.d(TAG, "message, info:" + content);
            strBuilder.append(content);
            // Compares by reference with the last item of the sublist, so newlines go only between
            // entries. For example, three items give "A:hi\nB:ok\nC:bye".
            if (message != lastMessage) {
                strBuilder.append("\n");
            }
        }
        summary = strBuilder.toString();
        return summary;
    }

    public String getTitle() {
        return mergeBody.getTitle();
    }

    public MergeBody getMergeBody() {
        return mergeBody;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMergeBody(MergeBody mergeBody) {
        this.mergeBody = mergeBody;
    }

    public void setMessages(List<Message> list) {
        messages = list;
    }

}
