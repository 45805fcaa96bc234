/*
 * Turns component read lifecycle callbacks (read begin, validation pass or fail, local component
 * found, and release) into reports to the Vita reporter under the report id given at construction,
 * and logs each at verbose level. Every report carries the normalized component id and a "type"
 * naming the event. When the component is a LockableVitaComp, extra store and read-tracking fields
 * are added. With the sync-load flag on, the local-exist and validate-pass reports are built and
 * sent on a BS pool thread; the other callbacks always report inline on the caller's thread.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.V3CompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.Map;

public class ComponentReadMonitor implements ReadMonitor {
    private static final String LOG_TAG = "Vita.ComponentReadMonitor";
    /**
     * Passed as the first argument of every onReport call, so all events from one instance share a
     * single report stream.
     */
    private final long reportId;

    public ComponentReadMonitor(long reportId) {
        this.reportId = reportId;
    }

    @Override
    public void onReadValidateFail(@NonNull String compId, @NonNull ComponentInfo info) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("compId", CompIdUtils.normalizeCompId(compId));
        stringMap.put("type", "onReadValidateFail");
        stringMap.put("compVersion", info.getVersion());
        stringMap.put("dirName", info.getDirName());
        // Only LockableVitaComp exposes the mcm group, independent-store and new-dir flags; other
        // ComponentInfo types report without them.
        if (info instanceof LockableVitaComp) {
            LockableVitaComp lockableVitaComp = (LockableVitaComp) info;
            stringMap.put("mcmGroup", lockableVitaComp.getMcmGroup());
            stringMap.put("independentStore", String.valueOf(lockableVitaComp.isIndependentStore()));
            stringMap.put("useNewDir", String.valueOf(lockableVitaComp.isUseNewDir()));
        }

        VitaContext.getVitaReporter().onReport(reportId, stringMap, null, null, null);
        // The logged size is divided by 1024, so 3072 becomes 3.0.
        Logger.v(LOG_TAG, "onReadValidateFail, compId: %s, compSize: %s", compId, info.getCompSize() / 1024f);
    }

    @Override
    public void onReadRelease(@NonNull String compId, @NonNull ComponentInfo info) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("compId", CompIdUtils.normalizeCompId(compId));
        stringMap.put("type", "onReadRelease");
        stringMap.put("compVersion", info.getVersion());

        Map<String, Float> floatMap = new HashMap<>();
        // compFileCount is sent for every component; the read counters below are added only when
        // the component tracks its reads.
        floatMap.put("compFileCount", (float) info.listFiles().size());
        int readCount = 0;
        if (info instanceof LockableVitaComp) {
            LockableVitaComp lockableVitaComp = (LockableVitaComp) info;
            readCount = lockableVitaComp.getReadFiles().size();
            floatMap.put("readFileCount", (float) readCount);
            // Float division, so 3 files read out of 12 gives 0.25; with an empty file list and no
            // reads it gives NaN rather than throwing.
            floatMap.put("readFileRate", 1f * readCount / info.listFiles().size());
            // Age in milliseconds on the uptime clock, so getTimeOfBirth must be an uptimeMillis
            // value for the difference to mean anything; for example, born at 5000 and released at
            // 65000 gives 60000.
            floatMap.put("lifeTime", (float) (SystemClock.uptimeMillis() - lockableVitaComp.getTimeOfBirth()));
        }

        VitaContext.getVitaReporter().onReport(reportId, stringMap, null, floatMap, null);
        // readCount stays 0 for components that are not LockableVitaComp.
        Logger.v(LOG_TAG, "onReadRelease, compId: %s, readFiles: %s", compId, readCount);
    }

    @Override
    public void onReadBegin(@NonNull String compId) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("compId", CompIdUtils.normalizeCompId(compId));
        stringMap.put("type", "onReadBegin");
        VitaContext.getVitaReporter().onReport(reportId, stringMap, null, null, null);
        Logger.v(LOG_TAG, "onReadBegin, compId: %s", compId);
    }

    @Override
    public void onReadLocalCompExist(@NonNull final String compId, @NonNull final String compVersion, final boolean doExtractBackup, final long lockReadCost) {
        // With the flag on, the report is posted to the BS pool so the caller does not wait for
        // map building and onReport. The parameters are final so the anonymous Runnable can
        // capture them. The else branch sends the identical report inline.
        if (VitaAbFlags.isCompSyncLoadEnabled()) {
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "CompReadMonitor#onReadLocalCompExist", new Runnable() {
                @Override
                public void run() {
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("compId", CompIdUtils.normalizeCompId(compId));
                    stringMap.put("type", "onReadLocalCompExist");
                    stringMap.put("compVersion", compVersion);
                    stringMap.put("doExtractBackup", String.valueOf(doExtractBackup));
                    // Records whether V3CompUtils counts this id as a V3 component.
                    stringMap.put("isV3Update", String.valueOf(V3CompUtils.isV3Comp(compId)));

                    Map<String, Long> longMap = new HashMap<>();
                    // lockReadCost goes unchanged into the fifth argument, the long-valued map.
                    longMap.put("lockReadCost", lockReadCost);

                    VitaContext.getVitaReporter().onReport(reportId, stringMap, null, null, longMap);
                    Logger.v(LOG_TAG, "onReadLocalCompExist, compId: %s, lockCost: %s", compId, lockReadCost);
                }
            });
        } else {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("compId", CompIdUtils.normalizeCompId(compId));
            stringMap.put("type", "onReadLocalCompExist");
            stringMap.put("compVersion", compVersion);
            stringMap.put("doExtractBackup", String.valueOf(doExtractBackup));
            stringMap.put("isV3Update", String.valueOf(V3CompUtils.isV3Comp(compId)));

            Map<String, Long> longMap = new HashMap<>();
            longMap.put("lockReadCost", lockReadCost);

            VitaContext.getVitaReporter().onReport(reportId, stringMap, null, null, longMap);
            Logger.v(LOG_TAG, "onReadLocalCompExist, compId: %s, lockCost: %s", compId, lockReadCost);
        }
    }

    @Override
    public void onReadValidatePass(@NonNull final String compId, @NonNull final ComponentInfo info) {
        if (VitaAbFlags.isCompSyncLoadEnabled()) {
            // The version is read now, before posting, but dirName, the size and the
            // LockableVitaComp fields are read when the task runs, so they reflect the component's
            // state at that later time.
            final String compVersion = info.getVersion();
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "CompReadMonitor#onReadValidatePass", new Runnable() {
                @Override
                public void run() {
                    Map<String, String> stringInfo = new HashMap<>();
                    stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
                    stringInfo.put("type", "onReadValidatePass");
                    stringInfo.put("compVersion", compVersion);
                    stringInfo.put("dirName", info.getDirName());
                    if (info instanceof LockableVitaComp) {
                        LockableVitaComp lockableVitaComp = (LockableVitaComp) info;
                        stringInfo.put("mcmGroup", lockableVitaComp.getMcmGroup());
                        stringInfo.put("independentStore", String.valueOf(lockableVitaComp.isIndependentStore()));
                        stringInfo.put("useNewDir", String.valueOf(lockableVitaComp.isUseNewDir()));
                    }

                    Map<String, Float> floatInfo = new HashMap<>();
                    // Size is reported divided by 1024 as a float; for example, 1536 becomes 1.5.
                    floatInfo.put("compSize", info.getCompSize() / 1024f);
                    VitaContext.getVitaReporter().onReport(reportId, stringInfo, null, floatInfo, null);
                    Logger.v(LOG_TAG, "onReadValidatePass, compId: %s, compSize: %s", compId, info.getCompSize() / 1024f);
                }
            });
        } else {
            // Same report as the posted task, built and sent inline on the caller's thread.
            Map<String, String> stringInfo = new HashMap<>();
            stringInfo.put("compId", CompIdUtils.normalizeCompId(compId));
            stringInfo.put("type", "onReadValidatePass");
            stringInfo.put("compVersion", info.getVersion());
            stringInfo.put("dirName", info.getDirName());
            if (info instanceof LockableVitaComp) {
                LockableVitaComp lockableVitaComp = (LockableVitaComp) info;
                stringInfo.put("mcmGroup", lockableVitaComp.getMcmGroup());
                stringInfo.put("independentStore", String.valueOf(lockableVitaComp.isIndependentStore()));
                stringInfo.put("useNewDir", String.valueOf(lockableVitaComp.isUseNewDir()));
            }

            Map<String, Float> floatInfo = new HashMap<>();
            floatInfo.put("compSize", info.getCompSize() / 1024f);
            VitaContext.getVitaReporter().onReport(reportId, stringInfo, null, floatInfo, null);
            Logger.v(LOG_TAG, "onReadValidatePass, compId: %s, compSize: %s", compId, info.getCompSize() / 1024f);
        }
    }
}
