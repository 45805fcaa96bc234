package com.valdanor.im.chatapi.model.event;

/**
 * Posted after a group's data changed, so the pages that show that group load it again.
 */
public class RefreshGroupEvent {

    private final String groupId;

    public RefreshGroupEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return "RefreshGroupEvent{groupId='" + groupId + "'}";
    }
}
