/*
 * Stateless holder of three static methods, each given a lifecycle listener and a non-null remote
 * component record; notifyError also passes an int code.
 */
package vita.component;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.report.ComponentLifecycleListener;

public final class ComponentEventNotifier {

    public static void notifyCreated(ComponentLifecycleListener componentListener, @NonNull RemoteComponentInfo componentInfo) {
    }

    public static void notifyDestroyed(ComponentLifecycleListener componentListener, @NonNull RemoteComponentInfo componentInfo) {
    }

    public static void notifyError(ComponentLifecycleListener componentListener, @NonNull RemoteComponentInfo componentInfo, int errorCode) {
    }
}
