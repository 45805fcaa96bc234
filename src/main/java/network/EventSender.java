package network;

import androidx.annotation.NonNull;

import app.event.Event2;
import app.event.EventHandler;
import app.event.EventResponse;
import service.ServiceCreator;

/**
 * Sends a batch of tracking events through the app's EventHandler (the one its ModuleConfig
 * names).
 */
public final class EventSender {

    private EventSender() {
    }

    /**
     * Without an EventHandler the callback gets a failed response at once.
     */
    public static void sendEvent(@NonNull Event2 request, @NonNull EventHandler.EventCallback callback) {
        EventHandler handler = ServiceCreator.create(EventHandler.class);
        if (handler == null) {
            callback.onResponse(new EventResponse(new IllegalStateException("no event handler")));
            return;
        }
        handler.handle(request, callback);
    }
}
