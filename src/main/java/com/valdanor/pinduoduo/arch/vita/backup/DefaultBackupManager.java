/*
 * Holds the SDK's built-in backup components and their resource lists. It answers whether a
 * component has a backup, which version that backup is, and whether it should replace the
 * installed copy. The constructor builds both maps once from BuiltInInfo. It splits them by the
 * manualComponents list according to ReportGateUtils.shouldUseManualBackup. needsUpdate compares
 * the backup version with the installed one from the module provider. restoreComponent hands the
 * actual restore to the component's patcher.
 */
package com.valdanor.pinduoduo.arch.vita.backup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultBackupManager implements BackupManager {

    private static final String TAG = "Vita.VitaBackup";
    /**
     * Sentinel version returned for components without a backup; needsUpdate treats it as having
     * no backup.
     */
    private static final String DEFAULT_VERSION = "0.0.0";

    public static final String MODE_MANUAL_ASYNC = "manual_async";
    public static final String MODE_MANUAL_SYNC = "manual_sync";
    public static final String MODE_AUTO = "auto";

    /**
     * Static, so the same name list filters the maps of every instance.
     */
    private static final List<String> manualComponents = new ArrayList<>();


    /**
     * key为组件名uniqueName
     */
    @Nullable
    private Map<String, IVitaComponent> backupCompMap = null;

    /**
     * key为组件名uniqueName
     */
    @Nullable
    private  Map<String, List<String>> backupCompResourcesMap = null;

    /**
     * SDK内置组件值传递器
     */
    public DefaultBackupManager(){
        initBackupMaps();
    }

    @NonNull
    @Override
    public Map<String, IVitaComponent> getBackupCompMap() {
        if (backupCompMap != null)
            return backupCompMap;
        else {
            // The fallback map is new on each call and is not stored, so anything put into it is
            // lost.
            VitaContext.getErrorReporter().onUnexpected("getNullBackupCompMap");
            return new HashMap<>();
        }
    }

    @NonNull
    @Override
    public Map<String, List<String>> getBackupCompResourcesMap() {
        if (backupCompResourcesMap != null)
            return backupCompResourcesMap;
        else {
            VitaContext.getErrorReporter().onUnexpected("getNullBackupCompResourcesMap");
            return new HashMap<>();
        }
    }

    /**
     * 设置本次存储的内置组件map（除去灰度的部分）
     */
    private void initBackupMaps(){
        List<IVitaComponent> vitaComponentList = BuiltInInfo.createVitaComponents();
        Map<String, IVitaComponent> compsNew = new ConcurrentHashMap<>();
        // When true, only components named in manualComponents are kept. When false, every
        // component except those is kept, so the two modes produce disjoint sets.
        boolean pendingTrigger = ReportGateUtils.shouldUseManualBackup();

        for (IVitaComponent newComp : vitaComponentList) {
            // Entries with no component or no name are skipped, because the name is the map key.
            if (newComp == null || newComp.uniqueName() == null)
                continue;

            if (pendingTrigger) {
                if (manualComponents.contains(newComp.uniqueName()))
                    compsNew.put(newComp.uniqueName(), newComp);
            } else {
                if (!manualComponents.contains(newComp.uniqueName()))
                    compsNew.put(newComp.uniqueName(), newComp);
            }
            // Logged for every named component, including ones the filter left out.
            Logger.i(TAG,"compId: %s version: %s dir: %s", newComp.uniqueName(),
                    newComp.version(), newComp.dirName());
        }


        Map<String, List<String>> compSourcesMap = BuiltInInfo.createVitaBackupFileMap();
        Map<String, List<String>> compSourcesMapNew = new HashMap<>();
        if (!compSourcesMap.isEmpty()) {
            if (pendingTrigger) {
                // Manual mode copies only listed ids that have resources. A listed id absent from
                // compSourcesMap is simply missing from the result.
                for(String manualId : manualComponents) {
                    if (compSourcesMap.containsKey(manualId))
                        compSourcesMapNew.put(manualId, compSourcesMap.get(manualId));
                }
            } else {
                // Copies every entry first, then removes the manual ids, mirroring the component
                // filter above.
                compSourcesMapNew.putAll(compSourcesMap);
                for(String manualIds : manualComponents) {
                    if(compSourcesMap.containsKey(manualIds))
                        compSourcesMapNew.remove(manualIds);
                }
            }
        }

        // Both fields are assigned only after the new maps are fully built.
        backupCompMap = compsNew;
        backupCompResourcesMap = compSourcesMapNew;
        Logger.i(TAG,"setBackupCompResourcesMap, compsNew: %s, compSourcesMapNew: %s",
                compsNew, compSourcesMapNew);
    }

    @Nullable
    @Override
    public IVitaComponent getBackupComponent(@NonNull String compId) {
        return getBackupCompMap().get(compId);
    }

    @Override
    public boolean needsUpdate(@NonNull String compId) {
        // A missing backup, or a backup whose version is exactly "0.0.0", never needs updating. A
        // backup with no installed copy always does. Otherwise the answer is true only when
        // VersionUtils ranks the backup version above the installed one.
        String backUpVersion = getBackupVersion(compId);
        if (DEFAULT_VERSION.equals(backUpVersion))
            return false;
        LocalComponentInfo compInfo = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        if (compInfo == null)
            return true;
        return VersionUtils.isVersionGreaterThan(backUpVersion, compInfo.version);
    }

    @NonNull
    @Override
    public String getBackupVersion(@NonNull String compId) {
        IVitaComponent vitaComp = getBackupCompMap().get(compId);
        if (vitaComp == null)
            return DEFAULT_VERSION;
        else
            return vitaComp.version();
    }

    @Override
    public boolean restoreComponent(@NonNull final IVitaComponent vitaComponent, @NonNull BackupMonitor backupMonitor) {
        // Presence is checked in the backup manager held by VitaContext, not necessarily this
        // instance. The restore uses info built from the passed component and returns whatever the
        // patcher reports.
        IVitaComponent vitaBackup = VitaContext.getVitaBackup().getBackupComponent(vitaComponent.uniqueName());
        if (vitaBackup == null) {
            Logger.i(TAG,"vitaComponent is null");
            return false;
        }
        LocalComponentInfo info = LocalComponentInfo.fromVitaComponent(vitaComponent);
        return VitaContext.getComponentPatchManager().getPatcher(vitaComponent.uniqueName())
                .restoreFromBackup(info, backupMonitor);
    }

    @Override
    public boolean hasBackup(@NonNull String compId) {
        return getBackupComponent(compId) != null;
    }
}
