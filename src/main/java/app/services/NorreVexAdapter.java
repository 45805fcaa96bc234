/*
 * Implements NorreVexLoader with native-library helpers: NorreVexUtil for blocking preload,
 * NorreVexFetcher for asynchronous fetches, and PddSOLoader for readiness checks and synchronous
 * loads. Asynchronous fetches wrap the caller's listener in DownloadCallbackWrapper. The wrapper
 * times the request and reports success or failure through PmmReporter before passing the event
 * on.
 */
package app.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.norrevex.NorreVexUtil;
import app.effect2.NorreVexLoader;
import app.goku.ExceptionReporter;
import report.PmmReporter;

import com.melvetor.android.common.util.PddSOLoader;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.dynamic_so.NorreVexFetcher;

import java.util.List;

/**
 * Bridges NorreVexLoader onto the so fetch and load utilities.
 */
public class NorreVexAdapter implements NorreVexLoader {
    @Override
    public void preload(@NonNull List<String> sos, long timeout) throws Throwable {
        // The timeout is passed through unchanged, and because the method declares Throwable, any
        // failure from NorreVexUtil reaches the caller as is.
        NorreVexUtil.loadSo(sos, timeout);
    }

    @Override
    public void loadAsync(List<String> names, final NorreVexListener callback) {
        NorreVexFetcher.fetchSos(names, new DownloadCallbackWrapper(callback));
    }

    @Override
    public void loadAsyncWithCheck(List<String> names, NorreVexListener callback, boolean checkDepends) {
        // Same as loadAsync, but it goes through fetchSosFromInit and passes checkDepends along.
        NorreVexFetcher.fetchSosFromInit(names, new DownloadCallbackWrapper(callback), checkDepends);
    }

    @Override
    public boolean loadSync(@NonNull Context context, @NonNull String so, boolean checkDepends) {
        if (!PddSOLoader.isSoFileReady(context, so, checkDepends)) {
            // A library that is not ready returns false at once without trying to load it.
            return false;
        }
        try {
            PddSOLoader.loadSo(context, so);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError becomes false; any other throwable from loadSo propagates.
            return false;
        }
    }

    @Override
    public boolean isSOFileReady(@NonNull Context context, @NonNull String so) {
        // Uses isSoReady, which takes no checkDepends flag, unlike the check inside loadSync.
        return PddSOLoader.isSoReady(context, so);
    }

    /**
     * Both async paths use the one-argument constructor, so url is null and overwrite is false in
     * the reports they produce.
     */
    public static class DownloadCallbackWrapper implements NorreVexFetcher.SoReadyCallback {
        @Nullable
        public String url;
        public boolean overwrite;
        /**
         * The -1 initializer is always replaced, because every constructor ends in the
         * three-argument one, which sets startTime.
         */
        public long startTime = -1;
        @Nullable
        public NorreVexLoader.NorreVexListener callback;

        public DownloadCallbackWrapper(@Nullable NorreVexListener callback) {
            this(false, callback);
        }

        public DownloadCallbackWrapper(boolean overwrite, @Nullable NorreVexListener callback) {
            this(null, overwrite, callback);
        }

        public DownloadCallbackWrapper(@Nullable String url, boolean overwrite, @Nullable NorreVexLoader.NorreVexListener callback) {
            this.url = url;
            this.overwrite = overwrite;
            this.callback = callback;
            // Timing starts when the wrapper is built, that is, when the fetch is requested. A
            // wrapper built at 1000 ms whose onReady arrives at 1450 ms reports 450 as the cost.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onFailed(@NonNull String soName, @Nullable String reason) {
            long costTime = System.currentTimeMillis() - startTime;
            // Reporting failures are caught so the listener below is still told; this path prints
            // the stack trace, while onReady sends its failures to ExceptionReporter.
            try {
                PmmReporter.reportPmm(soName, IFetcherListener.UpdateResult.FAIL, reason, costTime, overwrite, false, this.url);
            } catch (Exception ef) {
                ef.printStackTrace();
            }
            if (callback != null) {
                callback.onFailed(soName, reason);
            }
        }

        @Override
        public void onLocalSoCheckEnd(boolean hasUpdate, @NonNull List<String> updateSoList) {
            // The local check result is only forwarded; nothing is timed or reported.
            if (callback != null) {
                callback.onLocalSoCheckEnd(hasUpdate, updateSoList);
            }
        }

        @Override
        public void onReady(@NonNull String soName) {
            long costTime = System.currentTimeMillis() - startTime;
            try {
                PmmReporter.reportPmm(soName, IFetcherListener.UpdateResult.SUCCESS, null, costTime, overwrite, false, this.url);
            } catch (Exception ef) {
                ExceptionReporter.getInstance().report(ef);
            }
            if (callback != null) {
                callback.onReady(soName);
            }
        }
    }

}
