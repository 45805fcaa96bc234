package app.norrevex;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import java.util.List;

/**
 * Loads the native libraries of the effect and media engines. Stand-in for the dynamic so service:
 * libraries are not downloaded in this build, so only the ones the app carries can load, and a
 * fetch request is logged and never reports a library as ready.
 */
public final class NorreVexUtil {

    private static final String TAG = "NorreVexUtil";

    /**
     * Told when a requested library has been fetched and can be loaded.
     */
    public interface SoReadyCallback {
        void onReady(@NonNull String soName);
    }

    private NorreVexUtil() {
    }

    /**
     * Loads each library in order; the first one that cannot load throws.
     */
    public static void loadSo(@NonNull List<String> soNames, long timeoutMs) throws Throwable {
        for (String soName : soNames) {
            System.loadLibrary(soName);
        }
    }

    public static void fetchSo(@NonNull List<String> soNames, @NonNull SoReadyCallback callback) {
        Logger.w(TAG, "fetchSo %s: no dynamic so service in this build", soNames);
    }
}
