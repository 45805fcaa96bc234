/*
 * Contract for delivering an Event2 and reporting its outcome through EventCallback.
 */
package app.event;

import androidx.annotation.NonNull;

public interface EventHandler {

    void handle(@NonNull Event2 event, @NonNull EventCallback callback);

    interface EventCallback {
        void onResponse(@NonNull EventResponse response);
    }
}
