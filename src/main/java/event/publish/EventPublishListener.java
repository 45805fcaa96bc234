package event.publish;

import java.util.Map;

/**
 * Told of each tracking event that is published, with its type and its fields.
 */
public interface EventPublishListener {
    void onPublish(int eventType, Map<String, String> fields);
}
