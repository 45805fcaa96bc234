package com.valdanor.im.chatapi.model.event;

/**
 * Posted when the user left a group chat; sid is the session of that group.
 */
public class QuitGroupEvent {

    private final String sid;

    public QuitGroupEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    @Override
    public String toString() {
        return "QuitGroupEvent{sid='" + sid + "'}";
    }
}
