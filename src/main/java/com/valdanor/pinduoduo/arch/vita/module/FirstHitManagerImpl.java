/*
 * Reports the first hit of each component to APM, either from a batch of names passed to
 * onFirstHit or from a scene-based hit in onCompHit. Both paths share one set of handled names, so
 * a name is reported at most once per instance, whichever path sees it first. Each report carries
 * whether the component counted as hit, its version and the time since app start.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.ComponentHitResolver;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.inner.HitRecorder;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.ABUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ApmReporter;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirstHitManagerImpl implements FirstHitManager {
    /**
     * Thread-safe set written both from the BS pool and from the caller of onCompHit. add returns
     * false for a name already present, and that return value is the deduplication check.
     */
    @NonNull
    private final Set<String> handledComps = new CopyOnWriteArraySet<>();
    @NonNull
    private final VitaComponentStore vitaFileManager;

    public FirstHitManagerImpl(@NonNull VitaComponentStore vitaFileManager) {
        this.vitaFileManager = vitaFileManager;
    }

    @Override
    public void onFirstHit(@NonNull List<String> comps) {
        boolean switchOpen = ABUtils.isCompFirstHitUpdateSwitch();
        if (!switchOpen) return;

        // The batch is processed on the BS pool, so onFirstHit returns at once.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "FirstHitManagerImpl#compFirstHitProcess", () -> processFirstHitComps(comps));
    }

    private void processFirstHitComps(List<String> comps) {
        for (String comp : comps) {
            /*
             * 每个组件只处理一次
             */
            if (!handledComps.add(comp)) {
                continue;
            }

            long launchCost = System.currentTimeMillis() - VitaContext.getVitaProvider().appStartTime();
            LocalComponentInfo info = vitaFileManager.getCompInfo(comp);
            boolean isHit = false;
            // Components missing from the store are reported as not hit, with version "0.0.0".
            String version = "0.0.0";
            if (info != null) {
                isHit = true;
                version = info.version;
            }
            // The final true marks the report as coming from the batch path; onCompHit passes
            // false.
            ApmReporter.reportFirstHit(comp, isHit, "", version, launchCost, true);
        }
    }

    @Override
    public void onCompHit(@NonNull String scene, @Nullable String extra, @Nullable String info) {
        List<String> comps = ComponentHitResolver.getInstance().resolve(scene, info);
        // Hits are recorded on every call, before the deduplication below, so repeated hits still
        // reach the recorder.
        HitRecorder.getInstance().record(comps, scene);

        String compName;
        // Here a hit means a non-empty extra, not presence in the local store.
        boolean isHit = !TextUtils.isEmpty(extra);

        // For the web scene with the switch on, the scene string itself is the reported name.
        // Otherwise the hit counts only when exactly one component resolves, so null, zero or
        // several results return without reporting.
        if (TextUtils.equals(scene, "com.valdanor.pinduoduo.web") && ABUtils.isCompFirstHitUpdateSwitch()) {
            compName = scene;
        } else {
            if (comps == null || comps.size() != 1) return;
            compName = comps.get(0);
        }

        /*
         * 每个组件只上报一次
         */
        if (!handledComps.add(compName)) return;

        long launchCost = System.currentTimeMillis() - VitaContext.getVitaProvider().appStartTime();

        // The version comes from getCompVersion here, whereas the batch path reads it from the
        // component info.
        String compVersion = vitaFileManager.getCompVersion(compName);

        ApmReporter.reportFirstHit(compName, isHit, info, compVersion, launchCost, false);
    }
}
