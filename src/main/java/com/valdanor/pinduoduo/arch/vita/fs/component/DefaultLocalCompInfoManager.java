/*
 * Keeps the record of locally installed components in two places: a per-process map keyed by
 * unique name and a single JSON array saved in a shared key-value store. Loading is lazy: the
 * first public call runs ensureInitialized, which parses the stored list, fills the map and posts
 * background cleanup tasks. Each mutating method takes the cross-process write file lock, reloads
 * the stored list, edits and saves it, then patches the map, calls listeners with
 * fromCurrentProcess true and broadcasts the change. A receiver registered at construction applies
 * broadcasts from other processes of the app to the map only and calls listeners with
 * fromCurrentProcess false.
 */
package com.valdanor.pinduoduo.arch.vita.fs.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.BroadcastUtils;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VersionUtils;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.EmptyChecks;

public class DefaultLocalCompInfoManager implements LocalComponentRegistry {
    private static final String TAG = "Vita.DefaultLocalCompInfoManager";
    private static final String MMKV_NAME = "Vita";
    private static final String COMPONENT_LIST_KEY = "_vita_component_list";
    private static final String EVENT_TYPE_KEY = "intent_key_event_type";
    private static final String SUB_PROCESS_NAME_KEY = "sub_process_name";
    private static final String COMP_INFO_KEY = "comp_info";
    private static final String UPDATE_EVENT = "update_event";
    private static final String REMOVE_EVENT = "remove_event";
    private static final String UPGRADE_TYPE_EVENT = "upgrade_type_event";
    private static final String UPDATE_ABS_FILES_DIR_EVENT = "update_abs_files_dir_event";
    /**
     * Built from the package name, so the action is unique to this app. It is computed when the
     * class loads, so VitaContext's application must already be set before this class is first
     * touched.
     */
    private static final String UPDATE_ACTION = VitaContext.getApplication().getPackageName() + ".vita_update";
    /**
     * API level 33 is Android 13, the first level where a runtime-registered receiver takes an
     * explicit exported or not-exported flag.
     */
    private static final int SDK_TIRAMISU = 33;
    /**
     * Numeric value of Context.RECEIVER_NOT_EXPORTED, passed as a plain int to registerReceiver.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * 当前进程内存中的组件信息
     */
    private final Map<String, LocalComponentInfo> localComps;

    /**
     * Holds the whole component list as one JSON string under COMPONENT_LIST_KEY, so every write
     * replaces the entire list rather than a single entry.
     */
    private final IVitaMMKV mmkv;

    /**
     * File lock under the shared lock directory, guarding each load-edit-save of the stored list
     * across processes. Every mutator unlocks it on both its early-return path and its normal
     * path.
     */
    private final VitaFileLock fileLocker;

    /**
     * Read and written only inside the synchronized ensureInitialized.
     */
    private boolean initialized;

    /**
     * Plain HashSet guarded by synchronizing on the set itself; adding an equal listener twice
     * keeps one entry.
     */
    private final Collection<ComponentListener> listeners;

    public DefaultLocalCompInfoManager() {
        fileLocker = VitaFileLock.forFile(new File(VitaContext.getLockFileDir(), "mmkv.vlock"));
        initialized = false;
        localComps = new ConcurrentHashMap<>();
        listeners = new HashSet<>();
        long acquireStart = SystemClock.elapsedRealtime();
        mmkv = VitaContext.getVitaProvider().provideMmkv(MMKV_NAME, true, null);
        // The receiver is live before prepare has run, so broadcasts can put entries into
        // localComps early; prepare later puts the stored entries over any with the same name.
        registerReceiver();
        Logger.i(TAG, "[acquire MMKV] cost: %d", SystemClock.elapsedRealtime() - acquireStart);

        // First listener registered; it only logs each callback, except onComponentMoved, which it
        // passes to ListenerDispatch.notifyMoved together with itself.
        addListener(new ComponentListener() {
            @Override
            public void onComponentAdded(@NonNull LocalComponentInfo info, boolean fromCurrentProcess) {
                Logger.i(TAG, "onCompAdd: %s, fromCurrentProcess: %s", info, fromCurrentProcess);
            }

            @Override
            public void onComponentUpdated(@NonNull LocalComponentInfo lastInfo, @NonNull LocalComponentInfo info, boolean fromCurrentProcess) {
                Logger.i(TAG, "onCompDowngrade, old: %s, new: %s, fromCurrentProcess: %s", lastInfo, info, fromCurrentProcess);
            }

            @Override
            public void onComponentDisabled(@NonNull LocalComponentInfo info, boolean fromCurrentProcess) {
                Logger.i(TAG, "onPropertyChange: %s, fromCurrentProcess: %s", info, fromCurrentProcess);
            }

            @Override
            public void onComponentReplaced(@NonNull LocalComponentInfo lastInfo, @NonNull LocalComponentInfo info, boolean fromCurrentProcess) {
                Logger.i(TAG, "onCompUpgrade, old: %s, new: %s, fromCurrentProcess: %s", lastInfo, info, fromCurrentProcess);
            }

            @Override
            public void onComponentRemoved(@NonNull LocalComponentInfo info, boolean fromCurrentProcess) {
                Logger.i(TAG, "onCompRemove: %s, fromCurrentProcess: %s", info, fromCurrentProcess);
            }

            @Override
            public void onComponentMoved(LocalComponentInfo oldComp, LocalComponentInfo newComp, boolean fromCurrentProcess) {
                ListenerDispatch.notifyMoved(this, oldComp, newComp, fromCurrentProcess);
            }
        });
    }

    /**
     * 准备阶段，将本地的组件信息加载到内存中
     */
    private void prepare() {
        // Load comps info from persistent storage(disk) to memory
        Logger.i(TAG, "[prepare] start prepare localComponentInfo");
        long startCost = SystemClock.elapsedRealtime();
        // Passing true drops components that CompIdUtils.shouldIgnoreComp flags from the result
        // and schedules their removal on a background thread.
        List<LocalComponentInfo> uninstallComps = loadComponentList(true);
        for (LocalComponentInfo info : uninstallComps) {
            localComps.put(info.uniqueName, info);
            Logger.i(TAG, "onCompInit: %s", info);
        }
        // Runs on a background thread against the same list just loaded, not against later map
        // contents.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "DefaultLocalCompInfoManager#checkFileSeparate",
            () -> checkFileSeparate(uninstallComps));

        // verifyManifest calls getAllLocalComps, which enters the synchronized ensureInitialized.
        // On the worker thread that call blocks until this thread leaves ensureInitialized, then
        // returns at once because initialized is already true.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "DefaultLocalCompInfoManager#verifyManifest",
            this::verifyManifest);
        Logger.i(TAG, "[prepare] parse component_list json cost: %d", SystemClock.elapsedRealtime() - startCost);
    }

    /**
     * Removes every in-memory component whose manifest file is missing under its directory, and
     * reports each one to the error tracker.
     */
    private void verifyManifest() {
        Set<String> compNamesToRemove = new HashSet<>();
        for (LocalComponentInfo info : getAllLocalComps()) {
            File manifestFile = getManifestFile(info.dirName, info.uniqueName);
            if (!manifestFile.exists()) {
                Logger.w(TAG, "verifyManifest manifest not exist, compDir: %s compName: %s",
                    info.dirName, info.uniqueName);
                VitaContext.getModuleProvider().errorTracker().track(info.uniqueName, 21, "manifest not found when init");
                // Names are gathered first and removed in a second pass, so the scan runs over a
                // fixed snapshot while removeComp may change the registry.
                compNamesToRemove.add(info.uniqueName);
            }
        }
        for (String compName : compNamesToRemove) {
            Logger.i(TAG, "Manifest not found, remove component of %s", compName);
            VitaContext.getVitaFileManager().removeComp(compName);
        }
    }

    /**
     * Callbacks run on this copy outside the lock, so a listener may add or remove listeners
     * during dispatch without a ConcurrentModificationException.
     */
    private List<ComponentListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @NonNull
    @Override
    public Collection<LocalComponentInfo> getAllLocalComps() {
        ensureInitialized();

        // The list is new, but its elements are the same objects held in the map, so changing a
        // returned entry changes the cached one too.
        return new ArrayList<>(localComps.values());
    }

    /**
     * Tells the app's other processes about a change. The package restricts delivery to this app,
     * and the sender's process name lets each receiver ignore its own broadcast.
     */
    private void sendEventBroadcast(LocalComponentInfo compInfo, String event) {
        Intent intent = new Intent();
        String currentProcessName = AppUtils.getCurrentProcessName(VitaContext.getApplication().getApplicationContext());
        intent.setPackage(VitaContext.getApplication().getApplicationContext().getPackageName())
                .setAction(UPDATE_ACTION)
                .putExtra(EVENT_TYPE_KEY, event)
                .putExtra(COMP_INFO_KEY, compInfo)
                .putExtra(SUB_PROCESS_NAME_KEY, currentProcessName);

        Logger.i(TAG, "sendBroadcast from process: %s, eventType: %s, with comp: %s",
                currentProcessName, event, compInfo);
        // The component is read back by receivers with getSerializableExtra, so LocalComponentInfo
        // must stay serializable.
        BroadcastUtils.sendBroadcastSafely(VitaContext.getApplicationContext(), intent);
    }

    /**
     * On API 33 and above the receiver is registered as not exported, so only this app can deliver
     * to it. A registration failure is logged and swallowed, which leaves this process without
     * cross-process updates.
     */
    private static void registerAppOnlyReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            try {
                context.registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                Logger.e(TAG, "registerReceiver exception", e);
            }
        } else {
            BroadcastUtils.registerReceiverSafely(context, receiver, filter);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);
        registerAppOnlyReceiver(VitaContext.getApplication(), new BroadcastReceiver() {

            // Applies another process's change to the map only; storage was already written by the
            // sender while holding the file lock.
            private void processIntent(Intent intent) {
                try {
                    String processName = (String) intent.getSerializableExtra(SUB_PROCESS_NAME_KEY);
                    // Drops broadcasts this process sent itself, since the sender already updated
                    // its own map and called its listeners.
                    if (TextUtils.equals(processName, AppUtils.getCurrentProcessName(VitaContext.getApplication().getApplicationContext()))) {
                        Logger.d(TAG, "onReceive broadcast from current process");
                        return;
                    }
                    LocalComponentInfo compInfo = (LocalComponentInfo) intent.getSerializableExtra(COMP_INFO_KEY);
                    if (compInfo == null) {
                        Logger.w(TAG, "onReceive broadcast with null comp info");
                        return;
                    }
                    String eventType = (String) intent.getSerializableExtra(EVENT_TYPE_KEY);
                    Logger.i(TAG, "onReceive broadcast from process: %s, eventType: %s, with comp: %s",
                            processName, eventType, compInfo);
                    // Callback choice, for example: held version 1.0 with incoming 1.2 gives
                    // onComponentReplaced, and held 2.0 with incoming 1.5 gives
                    // onComponentUpdated. Equal versions fire no callback, though the map entry is
                    // still replaced.
                    if (TextUtils.equals(eventType, UPGRADE_TYPE_EVENT)) {
                        LocalComponentInfo lastComp = localComps.get(compInfo.uniqueName);
                        localComps.put(compInfo.uniqueName, compInfo);
                        for (ComponentListener listener : copyListeners()) {
                            if (listener == null) {
                                continue;
                            }

                            if (lastComp != null) {
                                if (VersionUtils.isVersionLessThan(lastComp.version, compInfo.version)) {
                                    listener.onComponentReplaced(lastComp, compInfo, false);
                                } else if (VersionUtils.isVersionGreaterThan(lastComp.version, compInfo.version)) {
                                    listener.onComponentUpdated(lastComp, compInfo, false);
                                }
                            } else {
                                listener.onComponentAdded(compInfo, false);
                            }
                        }
                    } else if (TextUtils.equals(eventType, REMOVE_EVENT)) {
                        // Listeners get the component from the intent, not the map entry that was
                        // removed. Nothing fires if this process did not hold the name.
                        LocalComponentInfo remove = localComps.remove(compInfo.uniqueName);
                        if (remove != null) {
                            for (ComponentListener listener : copyListeners()) {
                                if (listener == null) {
                                    continue;
                                }
                                listener.onComponentRemoved(compInfo, false);
                            }
                        }
                    } else if (TextUtils.equals(eventType, UPDATE_EVENT)) {
                        LocalComponentInfo lastVersionInfo = localComps.get(compInfo.uniqueName);
                        if (lastVersionInfo != null) {
                            Logger.i(TAG, "updateLocalComponentList lastVersion: %s", lastVersionInfo.version);
                            // Only these six fields are copied onto the held object in place; its
                            // version and other fields stay as they are locally.
                            lastVersionInfo.upgradeType = compInfo.upgradeType;
                            lastVersionInfo.mcmGroupEnName = compInfo.mcmGroupEnName;
                            lastVersionInfo.isFileSeparatePatching = compInfo.isFileSeparatePatching;
                            lastVersionInfo.isUsedFileSeparatePatch = compInfo.isUsedFileSeparatePatch;
                            lastVersionInfo.dirName = compInfo.dirName;
                            lastVersionInfo.useNewDir = compInfo.useNewDir;
                            localComps.put(lastVersionInfo.uniqueName, lastVersionInfo);
                            for (ComponentListener listener : copyListeners()) {
                                if (listener == null) {
                                    continue;
                                }
                                listener.onComponentDisabled(compInfo, false);
                            }
                        }
                    } else if (TextUtils.equals(eventType, UPDATE_ABS_FILES_DIR_EVENT)) {
                        LocalComponentInfo lastVersionInfo = localComps.get(compInfo.uniqueName);
                        if (lastVersionInfo != null) {
                            // The copy is taken before mutation so listeners see both the old and
                            // the new directory. If the copy is null, the map is still updated but
                            // no callback fires.
                            LocalComponentInfo oldLastVersionInfo = LocalComponentInfo.copyLocalComponentInfo(lastVersionInfo);
                            Logger.i(TAG, "updateLocalComponent absFilesDir: %s -> %s",
                                    lastVersionInfo.getAbsFilesDir(), compInfo.getAbsFilesDir());
                            lastVersionInfo.setAbsFilesDir(compInfo.getAbsFilesDir());
                            localComps.put(lastVersionInfo.uniqueName, lastVersionInfo);
                            if (oldLastVersionInfo != null) {
                                for (ComponentListener listener : copyListeners()) {
                                    if (listener == null) {
                                        continue;
                                    }
                                    listener.onComponentMoved(oldLastVersionInfo, lastVersionInfo, false);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, "updateLocalComponentList exception", ex);
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread, so the work is handed to the thread pool.
                if (intent == null) {
                    Logger.w(TAG, "receive null intent");
                    return;
                }
                ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "DefaultLocalCompInfoManager#onReceiveUpdate", () ->
                        processIntent(intent));
            }
        }, filter);
    }

    @Override
    public @Nullable LocalComponentInfo findComponent(@NonNull String compId) {
        // Deletes the component from storage and memory, then returns the stored entry, or null if
        // the stored list lacks it. If the stored list held several entries with this name, all
        // are dropped and the last one is returned.
        LocalComponentInfo compInfo = null;
        ensureInitialized();
        fileLocker.lockWrite("removeLocalComponent");
        final List<LocalComponentInfo> oldList = loadComponentList(false);
        final List<LocalComponentInfo> newList = new ArrayList<>();
        for (LocalComponentInfo c : oldList) {
            if (!TextUtils.equals(c.uniqueName, compId)) {
                newList.add(c);
            } else {
                compInfo = c;
            }
        }
        // Not found in storage: the lock is released and nothing is saved, removed or broadcast.
        if (compInfo == null) {
            fileLocker.unlockWrite("removeLocalComponent");
            Logger.w(TAG, "removeLocalComponent failed, local doest not contains comp: %s", compId);
            return null;
        }
        // The save result is only logged; the map removal, callbacks and broadcast below happen
        // either way.
        final boolean result = saveComponentList(newList);
        // The Throwable puts the caller's stack trace into the log.
        Logger.i(TAG, "uninstall comp: " + compId, new Throwable());
        LocalComponentInfo removedLocalComp = localComps.remove(compId);
        if (removedLocalComp != null) {
            for (ComponentListener listener : copyListeners()) {
                if (listener == null) {
                    continue;
                }
                listener.onComponentRemoved(removedLocalComp, true);
            }
        } else {
            // The stored list had the component but this process's map did not; this is reported
            // as an unexpected mismatch and listeners are not called.
            VitaContext.getErrorReporter().onCompUnexpected("memLocalDiffWhenRemove", compId);
        }
        // Sent while the write lock is still held.
        sendEventBroadcast(compInfo, REMOVE_EVENT);
        fileLocker.unlockWrite("removeLocalComponent");
        Logger.i(TAG, "removeLocalComponent, comp: %s, result: %s", compId, result);
        return compInfo;
    }

    /**
     * Uninstalls each component that was installed through a file-separate patch while the report
     * gate is open and the separate-patch manager no longer reports it as file-separate.
     */
    private static void checkFileSeparate(List<LocalComponentInfo> comps) {
        for (LocalComponentInfo info : comps) {
            if (info.isUsedFileSeparatePatch && ReportGateUtils.isGateOpen() &&
                    !VitaContext.getFileSeparatePatchManager().isFileSeparate(info.uniqueName)) {
                Logger.i(TAG, "used file separate patch, swith is off now, compId is %s", info.uniqueName);
                VitaContext.getVitaManager().removeCompInfo(info.uniqueName);
            }
        }
    }

    @Override
    public @Nullable LocalComponentInfo getComponent(@NonNull String compId) {
        ensureInitialized();
        // An empty id returns null; the lookup reads only the map and never storage.
        if (EmptyChecks.isCharSequenceEmpty(compId)) {
            return null;
        }
        return localComps.get(compId);
    }

    @Override
    public boolean addComponent(@NonNull LocalComponentInfo info) {
        ensureInitialized();

        fileLocker.lockWrite("addLocalComponent");
        info.setInstallTime(System.currentTimeMillis());
        final List<LocalComponentInfo> oldList = loadComponentList(false);
        final List<LocalComponentInfo> newList = new ArrayList<>();
        // The new entry goes first and every stored entry with the same name is skipped, so
        // afterwards at most one entry per name remains for it.
        newList.add(info);
        for (LocalComponentInfo c : oldList) {
            if (!TextUtils.equals(c.uniqueName, info.uniqueName)) {
                newList.add(c);
            }
        }
        boolean result = saveComponentList(newList);
        // On a failed save the map, listeners and other processes are left untouched and false is
        // returned.
        if (result) {
            LocalComponentInfo lastComp = localComps.get(info.uniqueName);
            localComps.put(info.uniqueName, info);
            sendEventBroadcast(info, UPGRADE_TYPE_EVENT);
            for (ComponentListener listener : copyListeners()) {
                if (listener == null) {
                    continue;
                }
                if (lastComp != null) {
                    if (VersionUtils.isVersionLessThan(lastComp.version, info.version)) {
                        listener.onComponentReplaced(lastComp, info, true);
                    } else if (VersionUtils.isVersionGreaterThan(lastComp.version, info.version)) {
                        listener.onComponentUpdated(lastComp, info, true);
                    }
                } else {
                    listener.onComponentAdded(info, true);
                }
            }
        }
        fileLocker.unlockWrite("addLocalComponent");
        Logger.i(TAG, "addLocalComponent: %s, result: %s", info.uniqueName, result);
        return result;
    }

    @Override
    public boolean removeComponent(@NonNull LocalComponentInfo info) {
        ensureInitialized();

        fileLocker.lockWrite("updateLocalCompWithDir");
        final List<LocalComponentInfo> newList = loadComponentList(false);
        boolean needUpdate = false;
        for (LocalComponentInfo c : newList) {
            if (TextUtils.equals(c.uniqueName, info.uniqueName) && TextUtils.equals(c.version, info.version)) {
                // uniqueName与version一致且目录信息有变化时才需要更新
                if (!TextUtils.equals(c.dirName, info.dirName) || c.useNewDir != info.useNewDir) {
                    c.dirName = info.dirName;
                    c.useNewDir = info.useNewDir;
                    needUpdate = true;
                }
            }
        }
        // Returns true without saving both when nothing differs and when no stored entry matches.
        if (!needUpdate) {
            fileLocker.unlockWrite("updateLocalCompWithDir");
            Logger.w(TAG, "updateLocalCompWithDir no need update, comp: %s", info);
            return true;
        }
        boolean result = saveComponentList(newList);
        if (result) {
            // The map entry is found by name alone, without comparing its version to info.version.
            LocalComponentInfo lastComp = localComps.get(info.uniqueName);
            if (lastComp != null) {
                // The copy only gates the callbacks: they fire only when copying succeeds, and
                // they receive the already-updated map object.
                LocalComponentInfo oldLastComp = LocalComponentInfo.copyLocalComponentInfo(lastComp);
                lastComp.dirName = info.dirName;
                lastComp.useNewDir = info.useNewDir;
                if (oldLastComp != null) {
                    for (ComponentListener listener : copyListeners()) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onComponentDisabled(lastComp, true);
                    }
                }
                sendEventBroadcast(lastComp, UPDATE_EVENT);
            }
        }
        fileLocker.unlockWrite("updateLocalCompWithDir");
        Logger.i(TAG, "updateLocalCompWithDir, compInfo: %s", info);
        return result;
    }

    @Override
    public synchronized void updateComponent(String compId, String newVersion) {
        ensureInitialized();
        LocalComponentInfo component = localComps.get(compId);
        if (component != null) {
            component.version = newVersion;
        }
    }

    @Override
    public boolean verifyComponent(@NonNull String compId, String version, String absFilesDir) {
        ensureInitialized();
        fileLocker.lockWrite("updateLocalCompWithAbsFilesDir");
        final List<LocalComponentInfo> newList = loadComponentList(false);
        boolean needUpdate = false;
        for (LocalComponentInfo c : newList) {
            if (TextUtils.equals(c.uniqueName, compId) && TextUtils.equals(c.version, version)) {
                c.setAbsFilesDir(absFilesDir);
                needUpdate = true;
            }
        }
        if (!needUpdate) {
            fileLocker.unlockWrite("updateLocalCompWithAbsFilesDir");
            Logger.w(TAG, "updateLocalCompWithAbsFilesDir, comp: %s, version: %s, local do not exist", compId, version);
            return false;
        }
        boolean result = saveComponentList(newList);
        if (result) {
            LocalComponentInfo lastComp = localComps.get(compId);
            if (lastComp != null) {
                // The snapshot before mutation supplies the old side of onComponentMoved, while
                // the map entry itself becomes the new side.
                LocalComponentInfo oldLastComp = LocalComponentInfo.copyLocalComponentInfo(lastComp);
                lastComp.setAbsFilesDir(absFilesDir);
                if (oldLastComp != null) {
                    for (ComponentListener listener : copyListeners()) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onComponentMoved(oldLastComp, lastComp, true);
                    }
                }
                sendEventBroadcast(lastComp, UPDATE_ABS_FILES_DIR_EVENT);
            }
        }
        fileLocker.unlockWrite("updateLocalCompWithAbsFilesDir");
        Logger.i(TAG, "updateLocalCompWithAbsFilesDir, comp: %s, version: %s, result: %s", compId, version, result);
        return result;
    }

    @Override
    public boolean addComponents(@NonNull Collection<LocalComponentInfo> upgradeTypes) {
        ensureInitialized();

        fileLocker.lockWrite("updateLocalComponents");
        final List<LocalComponentInfo> localComponentList = loadComponentList(false);
        boolean needUpdate = false;
        for (LocalComponentInfo local : localComponentList) {
            for (LocalComponentInfo change : upgradeTypes) {
                if (TextUtils.equals(local.uniqueName, change.uniqueName)) {
                    boolean schemaChanged = false;
                    if (local.schemas != null && change.schemas != null) {
                        // Both schema lists are sorted in place, including the caller's, so order
                        // is ignored. For example, [b, a] and [a, b] both become [a, b] and count
                        // as unchanged. A null list on one side only counts as a change.
                        Collections.sort(local.schemas);
                        Collections.sort(change.schemas);
                        schemaChanged = !Objects.equals(local.schemas, change.schemas);
                    } else if (local.schemas != null || change.schemas != null) {
                        schemaChanged = true;
                    }
                    if (local.upgradeType != change.upgradeType
                            || !Objects.equals(local.mcmGroupEnName, change.mcmGroupEnName)
                            || schemaChanged
                            || local.isFileSeparatePatching != change.isFileSeparatePatching
                            || local.isUsedFileSeparatePatch != change.isUsedFileSeparatePatch) {
                        local.upgradeType = change.upgradeType;
                        local.mcmGroupEnName = change.mcmGroupEnName;
                        // The stored entry and later the map entry take the change's own schemas
                        // list, so they share that list object.
                        local.schemas = change.schemas;
                        local.isFileSeparatePatching = change.isFileSeparatePatching;
                        local.isUsedFileSeparatePatch = change.isUsedFileSeparatePatch;
                        needUpdate = true;
                    }
                }
            }
        }
        // Also returns false when the names exist but every field already matches.
        if (!needUpdate) {
            fileLocker.unlockWrite("updateLocalComponents");
            Logger.w(TAG, "updateLocalComponents, comps: %s, local do not exist", upgradeTypes);
            return false;
        }
        boolean result = saveComponentList(localComponentList);
        if (result) {
            // Every element of upgradeTypes is broadcast if the map holds it, and every element
            // goes to onComponentDisabled, including unchanged ones and ones the map lacks.
            for (LocalComponentInfo change : upgradeTypes) {
                LocalComponentInfo lastComp = localComps.get(change.uniqueName);
                if (lastComp != null) {
                    lastComp.upgradeType = change.upgradeType;
                    lastComp.mcmGroupEnName = change.mcmGroupEnName;
                    lastComp.schemas = change.schemas;
                    lastComp.isFileSeparatePatching = change.isFileSeparatePatching;
                    lastComp.isUsedFileSeparatePatch = change.isUsedFileSeparatePatch;
                }
                if (lastComp != null) {
                    sendEventBroadcast(lastComp, UPDATE_EVENT);
                }
                for (ComponentListener listener : copyListeners()) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onComponentDisabled(change, true);
                }
            }
        }
        fileLocker.unlockWrite("updateLocalComponents");
        Logger.i(TAG, "updateLocalComponents, comps size: %s, result: %s", upgradeTypes.size(), result);
        return result;
    }

    @Override
    public void addListener(@NonNull ComponentListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(@NonNull ComponentListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @NonNull
    public File getManifestFile(String compDirPath, String compName) {
        String path = compDirPath + File.separator + compName + ".manifest";
        return new File(VitaContext.getComponentDirOf(compName), path);
    }

    /**
     * Uninstalls each given component by id through the module provider's remover; only the id's
     * md5 form is logged.
     */
    private static void removeComps(List<LocalComponentInfo> comps) {
        for (LocalComponentInfo comp : comps) {
            VitaContext.getModuleProvider().compRemover().remove(comp.getCompId());
            Logger.i(TAG, "remove comp: %s", comp.getCompIdMd5());
        }
    }

    public synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        // Set before prepare so calls made again during preparation return at once. If prepare
        // throws, the flag stays true and loading is not retried.
        initialized = true;
        prepare();
    }

    /**
     * 加载持久化的组件信息
     *
     * @param removeUninstalledComps 是否在后台卸载需要被忽略的组件
     * @return 保留下来的组件信息
     */
    @NonNull
    private List<LocalComponentInfo> loadComponentList(boolean removeUninstalledComps) {
        // A missing or empty value yields a fresh empty list.
        String json = mmkv.getString(COMPONENT_LIST_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<LocalComponentInfo> parseList = JsonUtils2.fromJsonArray(json, LocalComponentInfo.class);
        List<LocalComponentInfo> uninstallList = new ArrayList<>();
        for (Iterator<LocalComponentInfo> iterator = parseList.listIterator(); iterator.hasNext(); ) {
            LocalComponentInfo localComp = iterator.next();
            // Null entries and entries without a name are dropped silently.
            if (localComp == null || localComp.uniqueName == null) {
                iterator.remove();
            } else if (CompIdUtils.shouldIgnoreComp(localComp.uniqueName)) {
                // Ignored components are left out of the result on every call, so the next save by
                // any mutator also drops them from storage, even when their background removal was
                // not requested.
                uninstallList.add(localComp);
                iterator.remove();
            }
        }
        if (removeUninstalledComps) {
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "DefaultLocalCompInfoManager#uninstall",
                    () -> removeComps(uninstallList));
        }
        Logger.i(TAG, "return localComp size: %s", parseList.size());
        return parseList;
    }

    private boolean saveComponentList(@NonNull List<LocalComponentInfo> componentList) {
        String json = JsonUtils2.toJson(componentList);
        // An empty serialization returns false without touching storage; otherwise the result is
        // whatever the store's commit reports.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        return mmkv.putString(COMPONENT_LIST_KEY, json).commit();
    }
}
