/*
 * Keeps an in-memory map from uri strings to the file records of local components. It is loaded
 * once from the database table or, when that table cannot be read, rebuilt from the files of every
 * local component. A listener registered in the constructor keeps the map, and the table too when
 * the config flag is set, in step with components being added, updated, moved, replaced, removed
 * or disabled; an update is a delete followed by an insert. The synchronized writers and
 * getUriInfo each call ensureInitialized first, so the map is loaded before it is used. A
 * background completeness check, gated by an experiment switch, drops bad records and re-inserts
 * components that have none.
 */
package com.valdanor.pinduoduo.arch.vita.uri;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.CompUpdater;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabase2;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriTableAccessException;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.Md5Utils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UriManagerImpl implements CompUpdater {

    private static final String TAG = "Vita.VitaUriManagerImpl";

    @NonNull
    private final VitaDatabase2 database;
    @NonNull
    private final LocalComponentRegistry componentManager;

    /**
     * One uri can map to records from several components. Lists are plain ArrayLists changed only
     * inside synchronized methods, and getUriInfo reads them under the same lock.
     */
    private final Map<String, List<UriInfo>> uriMap = new ConcurrentHashMap<>();

    /**
     * initialized is set only at the end of initUriMap, under the lock; volatile lets callers
     * outside the lock see it and skip the load. initScheduled makes isInitialized post the
     * background load at most once.
     */
    private volatile boolean initialized = false;
    private volatile boolean initScheduled = false;

    /**
     * Each callback acts only when isComponentCacheable holds for the component it checks. Outside
     * the main process that also requires the map to be loaded already, so events that arrive
     * earlier there are not applied.
     */
    private final LocalComponentRegistry.ComponentListener componentListener = new LocalComponentRegistry.ComponentListener() {
        @Override
        public void onComponentAdded(@NonNull LocalComponentInfo localComp, boolean config) {
            if (isComponentCacheable(localComp)) {
                insertUri(localComp, config);
            }
        }

        @Override
        public void onComponentUpdated(@NonNull LocalComponentInfo oldLocalComp,
                                       @NonNull LocalComponentInfo newLocalComp,
                                       boolean config) {
            if (isComponentCacheable(newLocalComp)) {
                updateUri(newLocalComp, config);
            }
        }

        @Override
        public void onComponentMoved(@NonNull LocalComponentInfo oldLocalComp,
                                     @NonNull LocalComponentInfo newLocalComp,
                                     boolean config) {
            // A move is handled only when the new files dir is set and differs from the old one,
            // because record paths are resolved from that dir; with the same dir every cached path
            // is still valid.
            if (!TextUtils.isEmpty(newLocalComp.getAbsFilesDir())
                    && !Objects.equals(oldLocalComp.getAbsFilesDir(), newLocalComp.getAbsFilesDir())
                    && isComponentCacheable(newLocalComp)) {
                updateUri(newLocalComp, config);
            }
        }

        @Override
        public void onComponentReplaced(@NonNull LocalComponentInfo oldLocalComp,
                                        @NonNull LocalComponentInfo newLocalComp,
                                        boolean config) {
            if (isComponentCacheable(newLocalComp)) {
                updateUri(newLocalComp, config);
            }
        }

        @Override
        public void onComponentRemoved(@NonNull LocalComponentInfo localComp, boolean config) {
            if (isComponentCacheable(localComp)) {
                deleteUri(localComp, config);
            }
        }

        @Override
        public void onComponentDisabled(@NonNull LocalComponentInfo localComp, boolean config) {
            // Disabling is handled as an update, not as a removal: the records are rebuilt from
            // the component's current files.
            if (isComponentCacheable(localComp)) {
                updateUri(localComp, config);
            }
        }
    };

    public UriManagerImpl(@NonNull VitaDatabase2 database, @NonNull LocalComponentRegistry componentManager) {
        this.database = database;
        this.componentManager = componentManager;
        // The listener is registered before any load, so events can arrive while the map is still
        // empty; every handler path calls ensureInitialized first.
        componentManager.addListener(componentListener);
    }

    /**
     * This is a cheap volatile check outside the lock. initUriMap checks the flag again under the
     * lock, so concurrent callers load the map only once.
     */
    private void ensureInitialized() {
        if (!initialized) {
            database.ensureInit();
            initUriMap();
        }
    }

    // impl CompUpdater

    @Override
    public boolean isInitialized() {
        // This is a non-blocking probe. The first call made before loading posts ensureInitialized
        // to a background pool and returns false. Later calls also return false until that load
        // completes, and they do not post again.
        if (!initialized && !initScheduled) {
            initScheduled = true;
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaUriManagerImpl#init", this::ensureInitialized);
        }
        return initialized;
    }

    @Override
    public void init() {
        Logger.i(TAG, "init, start do init");
        ensureInitialized();
    }

    /**
     * Deleting before inserting drops records for files the component no longer lists, which a
     * plain insert would leave behind. The lock is held across both steps, so getUriInfo never
     * sees the component with no records in between.
     */
    private synchronized void updateUri(@NonNull LocalComponentInfo newLocalComp, boolean config) {
        Logger.i(TAG, "updateUri begin, component: %s", newLocalComp);
        ensureInitialized();
        deleteUri(newLocalComp, config);
        insertUri(newLocalComp, config);
        Logger.i(TAG, "updateUri finish, component: %s", newLocalComp);
    }

    @Override
    @Nullable
    public UriInfo getUriInfo(@NonNull String uri) {
        // The load runs outside the lock. The lookup then holds the monitor, because the lists are
        // plain ArrayLists that the synchronized writers change.
        ensureInitialized();
        synchronized (this) {
            final List<UriInfo> uriInfos = uriMap.get(uri);
            // When several records share one uri, the one cached earliest wins, because cacheUris
            // appends at the end. For example, records from component A and then from component B
            // give A's record.
            return (uriInfos == null || uriInfos.isEmpty()) ? null : uriInfos.get(0);
        }
    }

    /**
     * 从内存缓存uri中删除指定的组件的uri
     */
    private synchronized void removeUrisOfComponent(@NonNull String compId) {
        // Only list entries are removed. A uri key whose list becomes empty stays in the map, and
        // getUriInfo treats an empty list as no match.
        for (Map.Entry<String, List<UriInfo>> entry : uriMap.entrySet()) {
            if (entry == null || entry.getValue() == null) continue;
            Iterator<UriInfo> it = entry.getValue().iterator();
            while (it.hasNext()) {
                UriInfo myUri = it.next();
                if (myUri != null && compId.equals(myUri.compId)) {
                    it.remove();
                }
            }
        }
    }

    private synchronized void cacheUris(@NonNull List<UriInfo> uriInfos) {
        if (uriInfos.isEmpty()) {
            return;
        }
        for (UriInfo uriInfo : uriInfos) {
            if (uriInfo == null) continue;
            List<UriInfo> list = uriMap.get(uriInfo.uri);
            if (list == null) {
                list = new ArrayList<>();
                uriMap.put(uriInfo.uri, list);
            }
            // Removing an equal record (by UriInfo.equals) before appending keeps duplicates out
            // of a list and moves a re-cached record to the end.
            list.remove(uriInfo);
            list.add(uriInfo);
        }
    }

    /**
     * Runs under the lock and checks initialized again, so the load happens once even when several
     * threads call it.
     */
    private synchronized void initUriMap() {
        if (initialized) {
            return;
        }
        long initStart = System.currentTimeMillis();
        try {
            List<UriInfo> uriInfos = database.safelyUriDao().loadAll();
            cacheUris(uriInfos);
            // The completeness check is posted rather than run inline, so initialization does not
            // wait for it. It runs only in the main process, and only when the experiment value is
            // exactly "true"; the default is "false".
            if (VitaUtils.isMainProcess() &&
                    TextUtils.equals("true",
                            VitaContext.getConfigCenter().getExpValue("vita_switch_uri_do_completeness_check", "false"))) {
                ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaUriManagerImpl#doCompletenessCheck", this::doCompletenessCheck);
            }
        } catch (UriTableAccessException e) {
            // When the table cannot be read, records are rebuilt from the files of all local
            // components and the check is not scheduled. initialized is still set afterwards, so
            // callers do not retry the load.
            cacheUris(loadUrisFromLocalComps());
        }
        initialized = true;
        // The elapsed time in milliseconds covers loading and caching on either path, and it is
        // reported as the init cost.
        UriReporter.reportInitFinish(System.currentTimeMillis() - initStart);
        Logger.i(TAG, "initUriMap, vitaUriManager has initialized");
    }

    @NonNull
    private List<UriInfo> loadUrisFromLocalComps() {
        Logger.i(TAG, "loadByLocalComps, begin");
        List<UriInfo> uriList = new ArrayList<>();
        final Collection<LocalComponentInfo> localComponents = componentManager.getAllLocalComps();
        for (LocalComponentInfo localComp : localComponents) {
            uriList.addAll(componentToUris(localComp));
        }
        return uriList;
    }

    private synchronized void doCompletenessCheck() {
        Set<LocalComponentInfo> lostComponents = new HashSet<>();
        final Collection<LocalComponentInfo> allLocalComponents = componentManager.getAllLocalComps();
        List<UriInfo> myUris = new ArrayList<>();
        Set<String> existingCompIds = new HashSet<>();
        for (Map.Entry<String, List<UriInfo>> entry : uriMap.entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getValue().isEmpty()) continue;
            for (UriInfo uriInfo : entry.getValue()) {
                if (uriInfo == null) continue;
                // 清理compId为空、uri为空、uri以http://开头或所属组件已不存在的记录
                if (TextUtils.isEmpty(uriInfo.compId) || TextUtils.isEmpty(uriInfo.uri)
                        || uriInfo.uri.startsWith("http://") || componentManager.getComponent(uriInfo.compId) == null) {
                    myUris.add(uriInfo);
                }
                if (!TextUtils.isEmpty(uriInfo.compId)) {
                    existingCompIds.add(uriInfo.compId);
                }
            }
        }
        if (!myUris.isEmpty()) {
            for (UriInfo uriInfo : myUris) {
                List<UriInfo> list = uriInfo.uri == null ? null : uriMap.get(uriInfo.uri);
                if (list != null) {
                    list.remove(uriInfo);
                }
            }
            deleteUris(myUris);
            // The reported size counts every removed record, whichever rule matched.
            UriReporter.reportDeleteHttpUri(myUris.size());
        }
        for (LocalComponentInfo component : allLocalComponents) {
            if (component == null || component.schemas == null || component.schemas.isEmpty()) continue;
            // existingCompIds was filled before the removals above, so a component counts as
            // present here even if all of its records were just removed.
            if (existingCompIds.contains(component.uniqueName)) continue;
            lostComponents.add(component);
        }
        for (LocalComponentInfo component : lostComponents) {
            if (component == null) continue;
            insertUri(component, true);
        }
    }

    @NonNull
    private List<UriInfo> componentToUris(@Nullable LocalComponentInfo localComp) {
        List<UriInfo> uris = new ArrayList<>();
        if (localComp == null || localComp.uniqueName == null || localComp.version == null
                || localComp.schemas == null || localComp.schemas.isEmpty() || localComp.dirName == null) {
            return uris;
        }
        // 将http schema替换为https
        if (localComp.schemas.remove("http") && !localComp.schemas.contains("https")) {
            localComp.schemas.add("https");
        }
        final String uniqueName = localComp.uniqueName;
        // The md5checker is always read from the component dir plus dirName, even when an absolute
        // files dir is set; that dir only changes where the listed files are looked up.
        File compDir = new File(VitaContext.getComponentDirOf(uniqueName), localComp.dirName);
        File md5File = new File(compDir, uniqueName + ".md5checker");
        Md5Checker md5Checker = Md5Utils.readMd5Checker(md5File.getAbsolutePath());
        if (md5Checker == null || md5Checker.md5PackMap == null || md5Checker.md5PackMap.isEmpty()) {
            Logger.w(TAG, "compToUri, md5checker is invalid or md5_list is empty! component: %s, md5checker: %s", localComp, md5Checker);
            return uris;
        }
        String manifestName = uniqueName + ".manifest";
        // A set absolute files dir replaces compDir when locating files, so a moved component
        // resolves its paths from the new location.
        if (!TextUtils.isEmpty(localComp.getAbsFilesDir())) {
            compDir = new File(localComp.getAbsFilesDir());
        }
        for (String schema : localComp.schemas) {
            for (Map.Entry<String, Md5Checker.Md5Pack> entry : md5Checker.md5PackMap.entrySet()) {
                if (entry == null) continue;
                String filename = entry.getKey();
                Md5Checker.Md5Pack md5Pack = entry.getValue();
                if (filename == null || filename.equals(manifestName)) continue;
                String uri = schema + "://" + filename;
                File file = new File(compDir, filename);
                // A missing file still gets a record, with an empty path, so its uri stays mapped;
                // only a warning is logged.
                String path = file.isFile() ? file.getAbsolutePath() : "";
                if (!file.isFile()) {
                    Logger.w(TAG, "compToUri, file is invalid! component: %s, file: %s", localComp, file);
                }
                // A null pack gives a length of 0 and a null md5.
                long length = md5Pack != null ? md5Pack.length : 0;
                String md5 = md5Pack != null ? md5Pack.md5 : null;
                uris.add(new UriInfo(uri, uniqueName, localComp.version, filename, path, length, md5));
            }
        }
        return uris;
    }

    private boolean isComponentCacheable(@NonNull LocalComponentInfo localComponentInfo) {
        // Outside the main process, events are ignored until the map has been loaded. In the main
        // process they are handled, and they may trigger the load themselves.
        return localComponentInfo.schemas != null
                && !localComponentInfo.schemas.isEmpty()
                && (VitaUtils.isMainProcess() || initialized);
    }

    /**
     * Records are cached in memory first and written to the table only when config is true. A
     * failed table write is only logged, and the records stay in memory.
     */
    private synchronized void insertUri(@NonNull LocalComponentInfo newLocalComp, boolean config) {
        Logger.i(TAG, "insertUri, component: %s", newLocalComp);
        ensureInitialized();
        final List<UriInfo> uris = componentToUris(newLocalComp);
        // An empty result, for example from a component without an md5checker, leaves both the map
        // and the table untouched.
        if (uris.isEmpty()) {
            return;
        }
        cacheUris(uris);
        Logger.i(TAG, "memory insertUri success, component: %s, uris: %s", newLocalComp, uris);
        if (!config) {
            return;
        }
        try {
            database.safelyUriDao().insertAll(uris);
            Logger.i(TAG, "database insertUri success, component: %s, uris: %s", newLocalComp, uris);
        } catch (UriTableAccessException e) {
            Logger.i(TAG, "database insertUri failed, component: %s, uris: %s", newLocalComp, uris);
        }
    }

    private synchronized void deleteUri(@NonNull LocalComponentInfo oldLocalComp, boolean config) {
        Logger.i(TAG, "deleteUri, component: %s", oldLocalComp);
        ensureInitialized();
        // Records are matched by the component's uniqueName, which is the value componentToUris
        // stores as compId.
        final String compId = oldLocalComp.uniqueName;
        if (compId == null) {
            Logger.w(TAG, "deleteUri, compId is null!");
            return;
        }
        removeUrisOfComponent(compId);
        Logger.i(TAG, "memory deleteUri success, component: %s", oldLocalComp);
        // Without config only the memory map changes, and the table rows for this component stay.
        if (!config) {
            return;
        }
        try {
            database.safelyUriDao().deleteByCompId(compId);
            Logger.i(TAG, "database deleteUri success, component: %s", oldLocalComp);
        } catch (UriTableAccessException e) {
            Logger.i(TAG, "database deleteUri failed, component: %s", oldLocalComp);
        }
    }

    /**
     * Changes only the table. Callers must take the records out of uriMap themselves, as
     * doCompletenessCheck does before it calls this.
     */
    private synchronized void deleteUris(@NonNull List<UriInfo> uris) {
        Logger.i(TAG, "deleteUris, uris: %s", uris);
        if (uris.isEmpty()) {
            return;
        }
        ensureInitialized();
        try {
            database.safelyUriDao().deleteAll(uris);
            Logger.i(TAG, "database deleteUris success, uris: %s", uris);
        } catch (UriTableAccessException e) {
            Logger.i(TAG, "database deleteUris failed, uris: %s", uris);
        }
    }

}
