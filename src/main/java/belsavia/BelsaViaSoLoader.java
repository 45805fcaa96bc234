/*
 * Loads two required native libraries at most once per process and reports each attempt as a
 * custom tracking event with its outcome and duration. tryLoad is the blocking path:
 * loadRequiredSos first checks that both libraries are ready, then loadSo loads each one, with an
 * optional MD5 check first if an A/B flag is on. Readiness and load failures both write the
 * failing name into the shared static failedSoName, which tryLoad adds to its report.
 * loadWithCallback is the asynchronous path: it asks the fetcher for the libraries and answers
 * through LoadCallback.
 */
package belsavia;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.PddSOLoader;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.dynamic_so.NorreVexFetcher;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc: load belsavia so，  So 不在时，触发下载
 */
public class BelsaViaSoLoader {

    /**
     * Stays true until the first successful tryLoad. It is reported as FirstTime "1" or "0", so
     * the first real load can be told apart from later ones.
     */
    public static boolean firstLoad = true;
    /**
     * Holds the name of the library that last failed. checkSoLoaded and loadSo write it, and
     * tryLoad reads it only when its attempt failed.
     */
    public static String failedSoName;
    /**
     * Written only at the end of tryLoad. Once it is true, later tryLoad calls return at once with
     * no loading and no report.
     */
    public static volatile boolean hasLoaded;

    /**
     * Synchronized on the class, so a second concurrent caller waits and then sees hasLoaded
     * instead of loading and reporting again. The event codes are "0" when loaded, "1" when not
     * ready, and "2" when ready but a load failed.
     */
    public static synchronized boolean tryLoad(@NonNull String tag) {
        if (hasLoaded) {
            Logger.i("BelsaViaSoLoader", "tryLoad: hasSccessLoad");
            return true;
        }
        boolean loadResult;
        String event;
        long startTime = SystemClock.elapsedRealtime();
        if (loadRequiredSos()) {
            // The && short-circuits: the second load runs only if the first succeeded.
            loadResult = loadSo("") && loadSo("");
            event = loadResult ? "0" : "2";
        } else {
            loadResult = false;
            event = "1";
        }
        // elapsedRealtime is monotonic, so the cost is unaffected by wall-clock changes. It covers
        // the readiness check and both loads; for example, 120 ms gives CostTime 120.0.
        long costTime = SystemClock.elapsedRealtime() - startTime;

        Map<String, String> strings = new HashMap<>(8);
        strings.put("", tag);
        strings.put("Event", event);
        strings.put("FirstTime", firstLoad ? "1" : "0");
        if (!loadResult && failedSoName != null) {
            strings.put("", failedSoName);
        }
        Map<String, Float> floats = new HashMap<>(2);
        floats.put("CostTime", (float) costTime);

        reportPmm(90630L, strings, null, null, floats);
        if (loadResult) { // 首次真正load的成功
            firstLoad = false;
        }
        // Mirrors only this attempt, so after a failed call the next call repeats the whole check,
        // load and report.
        hasLoaded = loadResult;
        return hasLoaded;
    }

    /**
     * Returns true when the loader call returns without throwing. Any Throwable, such as an
     * UnsatisfiedLinkError, is caught, its library name is recorded, and the method returns false.
     */
    public static boolean loadSo(String soName) {
        try {
            Logger.i("BelsaViaSoLoader", "loadSo: %s", soName);
            boolean enableSoMd5Check = AbTest.instance().isFlowControl("ab_belsavia_enable_so_md5_check_63400", false);
            if (!enableSoMd5Check) {
                PddSOLoader.loadSo(AppContextHolder.getContext(), soName);
            } else {
                long checkStart = System.currentTimeMillis();
                // When the MD5 check fails, the method returns false without loading and without
                // setting failedSoName.
                boolean md5Result = PddSOLoader.isSoFileReady(AppContextHolder.getContext(), soName, true);
                long checkCost = System.currentTimeMillis() - checkStart;
                if (!md5Result) {
                    Logger.i("BelsaViaSoLoader", "loadSo: %s md5 fail", soName);
                    return false;
                } else {
                    Logger.i("BelsaViaSoLoader", "loadSo: %s check md5 timecost %d", soName, checkCost);
                }
                PddSOLoader.loadSo(AppContextHolder.getContext(), soName);
            }
            return true;
        } catch (Throwable e) {
            Logger.e("BelsaViaSoLoader", "loadSo: %s failed", soName);
            failedSoName = soName;
            return false;
        }
    }

    // 检测 required So 是否 ready
    public static boolean loadRequiredSos() {
        // Checks readiness only and loads nothing. Because && short-circuits, failedSoName names
        // the first missing library.
        return checkSoLoaded("") && checkSoLoaded("");
    }


    public static boolean checkSoLoaded(String libName) {
        boolean loaded = PddSOLoader.isSoReady(AppContextHolder.getContext(), libName);
        if (!loaded) {
            failedSoName = libName;
        }
        return loaded;
    }

    public static boolean isSoReady() {
        return loadRequiredSos();
    }

    public static void reportPmm(long id, @Nullable Map<String, String> strings,
                                 @Nullable Map<String, String> longStrings,
                                 @Nullable Map<String, Long> longs,
                                 @Nullable Map<String, Float> floats) {

        CustomReport report = new CustomReport.Builder()
                .withReportId(id)
                .withTags(strings)
                .withExtras(longStrings)
                .withTimings(longs)
                .withFloats(floats)
                .build();
        TrackerHolder.getEventTracker().reportCommon(report);
        Logger.i("BelsaViaSoLoader", "reportPMM, groupId:%d, tagMap:" + strings + ", longMap:" + longs + ", floatMap:" + floats + ", stringMap:" + longStrings, id);
    }


    /**
     * Only checks or fetches; it does not load the libraries. The callback runs at once when both
     * are already ready, otherwise later from the fetcher.
     */
    public static void loadWithCallback(boolean fetchSoFromPDL, @NonNull final LoadCallback callback) {
        // Null is checked despite @NonNull, and the method then returns silently.
        if (callback == null) {
            return;
        }

        if (loadRequiredSos()) {
            callback.onResult(true);
            return;
        }

        NorreVexFetcher.fetchSosFromInit(Arrays.asList("", ""), new NorreVexFetcher.SoReadyCallback() {
            @Override
            public void onReady(String name) {
                // 每个 so ready 时重新检测所有 So，全部 ok 才 callback
                Logger.i("BelsaViaSoLoader", "onReady: name %s", name);
                // Fires true only once a readiness check over both libraries passes, not on the
                // first library to arrive.
                if (isSoReady()) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailed(@NonNull String name, @Nullable String msg) {
                Logger.w("BelsaViaSoLoader", "onFailed: name %s, msg %s", name, msg);
                // 一旦有失败的，直接 callback 一次
                callback.onResult(false);
            }

        }, fetchSoFromPDL);
    }

    /**
     * hasLoadSo is true when both required libraries are ready, false after a fetch failure.
     */
    public interface LoadCallback {
        void onResult(boolean hasLoadSo);
    }


}
