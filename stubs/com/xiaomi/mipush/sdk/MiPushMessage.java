/*
 * Stand-in for the Xiaomi push SDK's message (not served by any registry): the message text and
 * its extras, as a notification intent carries them.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String content;
    private String messageId;
    private final Map<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("messageId", messageId);
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
