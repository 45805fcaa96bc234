/*
 * Turns a Message0 into a parcelable Event for cross-process sending: every event is named
 * EVENT_NAME, and its Bundle holds the message name, the payload as JSON text and the current
 * process name.
 */
package com.valdanor.pinduoduo.basekit.message;

import android.app.PddActivityThread;
import android.os.Bundle;

import org.json.JSONObject;

public class MessageEventFactory {

    public static final String EVENT_NAME = "MULTI_MESSAGE_CENTER_KEY";
    public static final String MSG_NAME = "MSG_NAME";
    public static final String MSG_PAYLOAD = "MSG_PAYLOAD";
    public static final String MSG_PROCESS = "MSG_PROCESS";


    public static Event create(Message0 message) {
        Event event = new Event();
        event.setName(EVENT_NAME);
        Bundle data = new Bundle();
        data.putString(MSG_NAME, message.name);
        JSONObject payload = message.payload;
        // The payload and process keys are left out when their values are null, so a reader must
        // allow them to be absent.
        if (payload != null) {
            data.putString(MSG_PAYLOAD, payload.toString());
        }
        if (PddActivityThread.currentProcessName() != null) {
            data.putString(MSG_PROCESS, PddActivityThread.currentProcessName());
        }
        event.setData(data);
        return event;
    }
}
