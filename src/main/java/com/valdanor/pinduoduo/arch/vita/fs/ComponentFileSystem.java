/*
 * Hands out one component manager per component id and garbage-collects the .vita storage
 * directory. Managers are created on first request, cached in a concurrent map, and told at
 * creation whether their id is on a white list read once from configuration. The collector runs
 * under a file-lock write side. It walks each locally known component on the new directory layout,
 * removes stray files and inactive version directories, and trims files not listed in that
 * component's manifest. It then removes any top-level entry of .vita that no such component
 * claims.
 */
package com.valdanor.pinduoduo.arch.vita.fs;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.Manifest;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.module.ErrorTracker;
import com.valdanor.pinduoduo.arch.vita.utils.ComponentUtils;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.storage2.StorageUtils;

import app.util2.EmptyChecks;

import ts.StringUtils2;

public class ComponentFileSystem {
    private static final String TAG = "Vita.ComponentFileSystem";
    private static final String MANIFEST_SUFFIX = ".manifest";

    @NonNull
    private final VitaComponentStore vita;
    @NonNull
    private final LocalComponentRegistry componentStore;
    @NonNull
    private final ErrorTracker moduleManager;
    /**
     * Cache of managers keyed by component id. An entry is only added when absent and never
     * replaced here, so every caller asking for one id shares one manager.
     */
    private final Map<String, ComponentManager> components = new ConcurrentHashMap<>();
    /**
     * Filled only by loadWhiteList in the constructor, then only read through contains in
     * getComponentManager.
     */
    private final List<String> whiteList = new ArrayList<>();
    /**
     * Lock backed by gc.vlock in the lock directory. runGc takes its write side, and getGCLock
     * hands the same object to other callers.
     */
    private final VitaFileLock gcLock = VitaFileLock.forFile(new File(VitaContext.getLockFileDir(), "gc.vlock"));

    public ComponentFileSystem(
            @NonNull LocalComponentRegistry componentStore,
            @NonNull VitaComponentStore vita,
            @NonNull ErrorTracker moduleManager) {
        this.vita = vita;
        this.componentStore = componentStore;
        this.moduleManager = moduleManager;
        // Must run before any manager is created, because each manager receives its white-list
        // flag once at creation and is never rebuilt.
        loadWhiteList();
    }


    private void loadWhiteList() {
        // compId列表
        String strFileCheckWhiteList = VitaContext.getConfigCenter()
                .getConfiguration("component.vita_comp_file_check_white_list", "");
        // The config value is read as a JSON list of component ids. When parsing yields nothing,
        // the list stays empty and no manager is flagged.
        List<String> tmpWhiteList = JsonUtils2.parseList(strFileCheckWhiteList, String.class);
        if (!EmptyChecks.isCollectionEmpty(tmpWhiteList)) {
            whiteList.addAll(tmpWhiteList);
        }
    }

    @NonNull
    public ComponentManager getComponentManager(@NonNull String compId) {
        // Lock-free fast path for ids already cached.
        ComponentManager componentManager = components.get(compId);
        if (componentManager != null) {
            return componentManager;
        }
        // Locking on the interned id serialises creation per id only, so different ids do not
        // block each other. The second lookup stops a thread that waited on the lock from building
        // a duplicate manager.
        synchronized (compId.intern()) {
            componentManager = components.get(compId);
            if (componentManager == null) {
                componentManager = new ComponentManager(this, componentStore, vita, compId, whiteList.contains(compId), moduleManager);
                components.put(compId, componentManager);
            }
        }
        return componentManager;
    }

    private void reportDeletedFile(@NonNull String deletedFile) {
        Map tagMaps = MapBuilder2.of("deletedFile", deletedFile).build();
        VitaContext.getVitaReporter().onReport("deletableManualComponents", null, tagMaps, null, null);
    }

    public void runGc() {
        Logger.i(TAG, "begin gc in .vita");
        // Gives up after 1000 ms without touching any file, so a gc run is skipped entirely while
        // another holder keeps the lock.
        if (!getGCLock().tryLockWriteTimeout("componentFileSystem#gc", 1000)) {
            Logger.w(TAG, "can not get gc lock in 1000ms");
            return;
        }
        // Every return inside this try, including the early ones, passes through the finally that
        // releases the write lock.
        try {
        Collection<LocalComponentInfo> localComponentInfoList = VitaContext.getModuleProvider().localComponents().getAllLocalComps();
        // With no local components nothing is deleted at all, not even top-level entries, which
        // the second pass would otherwise remove because dirFilterSet would be empty.
        if (localComponentInfoList.isEmpty()) {
            Logger.i(TAG, "componentFileSystem gc, localComponentInfoList is empty");
            return;
        }
        Logger.i(TAG, "localComponentInfoList size is %s", localComponentInfoList.size());
        // 需要保留的组件目录名

        Set<String> dirFilterSet = new HashSet<>();
        for (LocalComponentInfo info : localComponentInfoList) {
            // Components not on the new layout are neither cleaned nor added to dirFilterSet.
            // Their top-level directory is therefore removed in the second pass unless a kept
            // component has the same name.
            if (!info.useNewDir) {
                continue;
            }
            // Only uniqueName goes into the keep set. dirName must also be non-null here because
            // it later serves as the root for manifest trimming.
            if (info.uniqueName != null && info.dirName != null) {
                dirFilterSet.add(info.uniqueName);
                Logger.i(TAG, "dirInLocalCompInfo useNewDir, dir is %s", info.dirName);
            }
            // Each component owns .vita/<uniqueName>, whose children are expected to be one
            // directory per version.
            File versionsDir = new File(VitaContext.getVitaDir(), info.uniqueName);
            File[] vFiles = versionsDir.listFiles();
            if (vFiles == null || vFiles.length == 0) {
                Logger.w(TAG, "version dirs is empty, compId: %s", info.uniqueName);
                continue;
            }
            for (File file : vFiles) {
                if (file.isFile()) {
                    StorageUtils.deleteFile(file, "com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem");
                    reportDeletedFile(file.getAbsolutePath());
                    Logger.i(TAG, "delete useless file %s", file.getAbsolutePath());
                    continue;
                }

                // A version directory survives if it matches the recorded current version, or if
                // the version checker still reports it in use. For example, with current version 3
                // and a child named 2 that the checker disowns, only 2 is deleted.
                if (!isActiveEntry(info.getCompId(), file.getName())) {
                    StorageUtils.deleteRecursively(file, "com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem");
                    reportDeletedFile(file.getAbsolutePath());
                    Logger.i(TAG, "delete useless dir %s, compId is %s", file.getAbsolutePath(), info.getCompId());
                }
            }

            // Components flagged here keep the version cleanup above but skip the manifest-based
            // trimming below.
            if (ComponentUtils.shouldIgnoreGc(info.uniqueName)) {
                Logger.i(TAG, "ignore gc comp, compId: %s", info.uniqueName);
                continue;
            }
            Manifest manifest = VitaContext.getManifestCache().getManifest(info.uniqueName);
            if (manifest == null || manifest.getFiles().isEmpty()) {
                Logger.w(TAG, "get manifest files empty");
                continue;
            }
            // Deletes files under .vita/<dirName> that are not in the manifest's file set. A
            // missing or empty manifest skips this step, so no component is emptied for lack of a
            // list.
            VitaUtils.clearFilesOnKeep(new File(VitaContext.getVitaDir(), info.dirName), new HashSet<>(manifest.getFiles()));
        }
        // .vita目录其他文件通用清除
        File[] vitaFiles = VitaContext.getVitaDir().listFiles();
        if (vitaFiles == null || vitaFiles.length == 0) {
            Logger.i(TAG, "componentFileSystem gc, .vita dir list files is empty");
            return;
        }
        // Second pass over the top level of .vita. Every plain file is deleted, and a directory
        // stays only if its name equals a uniqueName collected above.
        for (File file : vitaFiles) {
            if (file.isFile()) {
                StorageUtils.deleteFile(file, "com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem");
                reportDeletedFile(file.getAbsolutePath());
                Logger.i(TAG, "delete file in .vita, file is %s", file.getAbsolutePath());
                continue;
            }

            boolean deleteDir = true;
            String dirName = file.getName();
            for(String usingDir : dirFilterSet){
                if(usingDir.equals(dirName)){
                    deleteDir = false;
                    break;
                }
            }
            if(deleteDir){
                StorageUtils.deleteRecursively(file, "com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem");
                reportDeletedFile(file.getAbsolutePath());
                Logger.i(TAG, "delete dir in .vita, dir is %s", file.getAbsolutePath());
            }
        }
        Logger.i(TAG, "end gc in .vita");
        } finally {
            getGCLock().unlockWrite("componentFileSystem#gc");
        }
    }

    // 1. 目录存在，且是当前使用的版本，true
    // 2. 否则由 module provider 判断该版本是否仍在使用
    private boolean isActiveEntry(@NonNull String compId, @NonNull String dataDirName) {
        LocalComponentInfo info = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        if (info != null && !StringUtils2.isEmpty(info.version) && info.version.equals(dataDirName)) {
            return true;
        }

        // Otherwise the checker decides. For example, recorded version 5 with directory 5 returns
        // true without consulting it, while directory 4 is kept only if the checker says it is in
        // use.
        return VitaContext.getModuleProvider().compVersionChecker().isVersionInUse(compId, dataDirName);
    }


    /**
     * Exposed so other operations can coordinate with gc through the same lock object.
     */
    public VitaFileLock getGCLock() {
        return gcLock;
    }
}
