package com.valdanor.pinduoduo.arch.vita.fs;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.comp.DirVitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ReadMonitor;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.module.ErrorTracker;

import java.io.File;

/**
 * Access to the installed version of one component: loads it for reading under the file system's
 * gc lock, so gc never removes a version while it is being opened.
 */
public class ComponentManager {
    private static final String TAG = "Vita.ComponentManager";

    @NonNull
    private final ComponentFileSystem fileSystem;
    @NonNull
    private final LocalComponentRegistry registry;
    @NonNull
    private final VitaComponentStore store;
    @NonNull
    private final String compId;
    private final boolean checkFiles;
    @NonNull
    private final ErrorTracker errorTracker;

    public ComponentManager(@NonNull ComponentFileSystem fileSystem, @NonNull LocalComponentRegistry registry,
                            @NonNull VitaComponentStore store, @NonNull String compId, boolean checkFiles,
                            @NonNull ErrorTracker errorTracker) {
        this.fileSystem = fileSystem;
        this.registry = registry;
        this.store = store;
        this.compId = compId;
        this.checkFiles = checkFiles;
        this.errorTracker = errorTracker;
    }

    /**
     * The installed version of the component, or null when none is installed or its directory is
     * gone. checkFiles components must also pass the store's validity check.
     */
    @Nullable
    public VitaComp load(@Nullable ReadMonitor observer, int priority, boolean extractBackup, boolean sync) {
        if (observer != null) {
            observer.onReadBegin(compId);
        }
        long start = SystemClock.elapsedRealtime();
        fileSystem.getGCLock().lockRead("ComponentManager#load");
        try {
            LocalComponentInfo info = registry.getComponent(compId);
            if (info == null || info.dirName == null || info.version == null) {
                return null;
            }
            long lockCost = SystemClock.elapsedRealtime() - start;
            if (observer != null) {
                observer.onReadLocalCompExist(compId, info.version, extractBackup, lockCost);
            }
            if (checkFiles && !store.isCompValid(info)) {
                errorTracker.track(compId, 22, "component files invalid");
                return null;
            }
            File rootDir = new File(VitaContext.getComponentDirOf(compId), info.dirName);
            if (!rootDir.isDirectory()) {
                Logger.w(TAG, "component dir missing: %s", rootDir.getAbsolutePath());
                return null;
            }
            return new DirVitaComp(compId, info.version, info.getInstallTime(), rootDir);
        } finally {
            fileSystem.getGCLock().unlockRead("ComponentManager#load");
        }
    }

    public void releaseLock(@NonNull String target) {
        Logger.d(TAG, "%s release %s", target, compId);
    }
}
