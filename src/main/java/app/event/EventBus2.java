/*
 * Sends Event2 objects to a lazily created EventHandler and delivers each response to the caller's
 * callback on the EventThreads executor, not on the handler's thread. The handler class comes from
 * ServiceLocator and is instantiated once.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import event.tracking.ServiceLocator;
import threads.EventThreads;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventBus2 {

    public static volatile EventHandler handler;

    public static EventHandler getHandler() {
        if (handler != null) {
            return handler;
        }

        synchronized (EventBus2.class) {
            if (handler != null) {
                return handler;
            }
            // If the class is null or cannot be instantiated, null is returned and the next call
            // tries again.
            Class handlerClz = ServiceLocator.getService().bridgeClass;
            if (handlerClz != null) {
                try {
                    handler = (EventHandler) handlerClz.newInstance();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return handler;
        }
    }

    public static void sendEvent(final Event2 event, final EventHandler.EventCallback callback) {
        // The handler's callback is wrapped so the response is reposted under the task name
        // "Event.response" before the caller sees it.
        getHandler().handle(event, new EventHandler.EventCallback() {
            @Override
            public void onResponse(@NonNull final EventResponse response) {
                postResponse(callback, response);
            }
        });
    }

    public static void postResponse(final EventHandler.EventCallback callback, final EventResponse response) {
        EventThreads.getEventExecutor().post("Event.response", new Runnable() {
            @Override
            public void run() {
                invokeCallback(callback, response);
            }
        });
    }


    public static void invokeCallback(EventHandler.EventCallback callback, EventResponse response) {
        callback.onResponse(response);
    }
}
