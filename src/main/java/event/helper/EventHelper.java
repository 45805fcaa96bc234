package event.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config2.ModuleConfig;
import app.log.facade.LogFacade;

import com.valdanor.pinduoduo.event.config.EventDomainConfig;
import com.valdanor.pinduoduo.event.config.EventGeneralConfig;
import com.valdanor.pinduoduo.event.delegate.EventDelegateImpl;
import com.valdanor.pinduoduo.event.entity.Event;

import java.util.Map;

import event.tracking.ServiceLocator;

/**
 * Calls the app's EventDelegateImpl (ModuleConfig.eventDelegateClass) for everything the event
 * pipeline asks of the host: urls, priorities, common params, signatures and configs. Without a
 * delegate each call answers as an empty delegate would.
 */
public class EventHelper {
    private static final String TAG = "Event.EventHelper";

    private static volatile EventDelegateImpl delegate;
    private static volatile boolean resolved;

    @Nullable
    public static EventDelegateImpl getDelegate() {
        if (!resolved) {
            synchronized (EventHelper.class) {
                if (!resolved) {
                    ModuleConfig config = ServiceLocator.getService();
                    if (config != null && config.eventDelegateClass != null) {
                        try {
                            delegate = config.eventDelegateClass.newInstance();
                        } catch (Exception e) {
                            LogFacade.logThrowable(TAG, e);
                        }
                    }
                    resolved = true;
                }
            }
        }
        return delegate;
    }

    public static void prepareEventData() {
        EventDelegateImpl impl = getDelegate();
        if (impl != null) {
            impl.prepareEnvironment();
        }
    }

    @Nullable
    public static String resolveDefaultUrl(@NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getUrlWithEvent(event) : null;
    }

    /**
     * The url the event is sent to; the delegate may rewrite it, else it stays.
     */
    public static String applyParams(String url, @NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        String rewritten = impl != null ? impl.getRewriteUrl(url, event) : null;
        return rewritten != null ? rewritten : url;
    }

    public static int resolvePriority(String url, @NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getPriorityWithEvent(url, event) : 0;
    }

    public static int getEventPriority(@NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getImportanceOfEvent(event) : 0;
    }

    @Nullable
    public static Map<String, String> getCommonParams(String url, @NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getCommonParamsWithEvent(url, event) : null;
    }

    public static void markDispatched(String url, int priority, @NonNull Event event) {
        EventDelegateImpl impl = getDelegate();
        if (impl != null) {
            impl.willPublishEvent(url, priority, event);
        }
    }

    @Nullable
    public static Map<String, String> buildSignature(String appVersion, String timestamp, String body) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getSignatureWithEvent(appVersion, body, timestamp) : null;
    }

    @Nullable
    public static EventDomainConfig getDomainConfig(@NonNull String domain) {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getDomainConfig(domain) : null;
    }

    @Nullable
    public static EventGeneralConfig getGeneralConfig() {
        EventDelegateImpl impl = getDelegate();
        return impl != null ? impl.getGeneralConfig() : null;
    }
}
