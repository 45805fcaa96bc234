package event.helper;

import androidx.annotation.NonNull;

import app.config2.ModuleConfig;
import app.log.facade.LogFacade;

import com.valdanor.pinduoduo.event.delegate.EventDelegateImpl;
import com.valdanor.pinduoduo.event.entity.Event;

import event.publish.EventPublishListener;
import event.tracking.ServiceLocator;

/**
 * The default behaviour of an EventDelegateImpl, for the delegates that keep it: nothing to
 * prepare, the url stays, every event has importance 0, and a published event goes to the
 * EventPublishListener of ModuleConfig.taskClass.
 */
public class EventDelegateHelper {
    private static final String TAG = "Event.EventDelegateHelper";

    private static volatile EventPublishListener publishListener;

    public static void prepare(@NonNull EventDelegateImpl delegate) {
    }

    public static String rewriteUrl(@NonNull EventDelegateImpl delegate, String url, @NonNull Event event) {
        return url;
    }

    public static int importanceOf(@NonNull EventDelegateImpl delegate, @NonNull Event event) {
        return 0;
    }

    public static void onWillPublish(@NonNull EventDelegateImpl delegate, String url, int priority, @NonNull Event event) {
        EventPublishListener listener = getPublishListener();
        if (listener != null) {
            listener.onPublish(priority, event.getEventData());
        }
    }

    private static EventPublishListener getPublishListener() {
        if (publishListener == null) {
            ModuleConfig config = ServiceLocator.getService();
            if (config != null && config.taskClass != null) {
                try {
                    publishListener = config.taskClass.newInstance();
                } catch (Exception e) {
                    LogFacade.logThrowable(TAG, e);
                }
            }
        }
        return publishListener;
    }
}
