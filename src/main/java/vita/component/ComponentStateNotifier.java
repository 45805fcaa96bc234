/*
 * Stateless holder of three static methods, each given a download event listener and a non-null
 * remote component record; notifyInstalled also passes an int result code.
 */
package vita.component;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.report.DownloadEventListener;

public final class ComponentStateNotifier {

    public static void notifyInstalled(DownloadEventListener downloadListener, @NonNull RemoteComponentInfo info, int resultCode) {
    }

    public static void notifyUninstalled(DownloadEventListener downloadListener, @NonNull RemoteComponentInfo info) {
    }

    public static void notifyLaunched(DownloadEventListener downloadListener, @NonNull RemoteComponentInfo info) {
    }

}
