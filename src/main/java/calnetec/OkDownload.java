package calnetec;

import android.app.PddActivityThread;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import calnetec.core.breakpoint.BreakpointStore;
import calnetec.core.dispatcher.DownloadDispatcher;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the downloader: one breakpoint store, one dispatcher and one HTTP client for the
 * process.
 */
public class OkDownload {

    @Nullable
    private static volatile OkDownload singleton;

    @NonNull
    private final BreakpointStore breakpointStore = new BreakpointStore();
    @NonNull
    private final DownloadDispatcher downloadDispatcher = new DownloadDispatcher();
    @NonNull
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkDownload() {
    }

    @NonNull
    public static OkDownload with() {
        if (singleton == null) {
            synchronized (OkDownload.class) {
                if (singleton == null) {
                    singleton = new OkDownload();
                }
            }
        }
        return singleton;
    }

    @NonNull
    public BreakpointStore breakpointStore() {
        return breakpointStore;
    }

    @NonNull
    public DownloadDispatcher downloadDispatcher() {
        return downloadDispatcher;
    }

    @NonNull
    public OkHttpClient client() {
        return client;
    }

    /**
     * The application, or null before it is known (then no network type can be checked).
     */
    @Nullable
    public Context context() {
        return PddActivityThread.getApplication();
    }
}
