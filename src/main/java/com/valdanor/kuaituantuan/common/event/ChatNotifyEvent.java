/*
 * Wraps a JSON payload for passing as an event. @Keep guards the class against shrinking, and
 * toString prints the JSON text inside single quotes.
 */
package com.valdanor.kuaituantuan.common.event;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class ChatNotifyEvent {

    final JSONObject bizData;

    public ChatNotifyEvent(JSONObject bizData) {
        this.bizData = bizData;
    }

    public JSONObject getBizData() {
        return bizData;
    }

    @Override
    public String toString() {
        return "ChatNotifyEvent{" +
                "bizData='" + bizData + '\'' +
                '}';
    }
}
