/*
 * Event publish listener that ignores every published event and its fields.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import java.util.Map;

import event.publish.EventPublishListener;

public class EmptyEventCallback implements EventPublishListener {
    @Override
    public void onPublish(int eventType, Map<String, String> fields) {
    }
}
