package com.valdanor.pinduoduo.dynamic_so;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.PddSOLoader;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the named native libraries ready: a library whose file the app holds is ready at once;
 * the others have no download channel in this build and are reported as failed.
 */
public final class NorreVexFetcher {
    private static final String TAG = "Pdd.NorreVexFetcher";

    private NorreVexFetcher() {
    }

    public interface SoReadyCallback {
        void onReady(@NonNull String name);

        void onFailed(@NonNull String name, @Nullable String msg);

        default void onLocalSoCheckEnd(boolean hasUpdate, @NonNull List<String> updateSoList) {
        }
    }

    public static void fetchSos(@NonNull List<String> names, @NonNull SoReadyCallback callback) {
        fetchSosFromInit(names, callback, false);
    }

    public static void fetchSosFromInit(@NonNull List<String> names, @NonNull SoReadyCallback callback, boolean checkDepends) {
        HandlerBuilder.createCompat(ThreadBiz.Tool).post("NorreVexFetcher#fetchSos", () -> {
            Context context = AppContextHolder.getContext();
            List<String> missing = new ArrayList<>();
            for (String name : names) {
                if (!PddSOLoader.isSoFileReady(context, name, checkDepends)) {
                    missing.add(name);
                }
            }
            callback.onLocalSoCheckEnd(!missing.isEmpty(), missing);
            for (String name : names) {
                if (missing.contains(name)) {
                    Logger.w(TAG, "so %s not available", name);
                    callback.onFailed(name, "so not available");
                } else {
                    callback.onReady(name);
                }
            }
        });
    }
}
