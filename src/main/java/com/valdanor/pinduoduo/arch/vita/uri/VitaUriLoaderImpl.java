/*
 * Loads local files for a batch of URIs, trying each uri against three sources in order: the
 * resolver's debug components, the uri database of new components, and the default directory of
 * old components under the component dir. Database hits must also pass version control, an
 * existence check and a length check. Results are keyed by the caller's original uri string, and
 * URIs with no hit are simply absent. Reports are queued as Runnables during the load and run
 * together in one posted background task afterwards. Callers go through builder(): set
 * defaultDirectory, then call load, which reaches loadPathByUris through loadUris.
 */
package com.valdanor.pinduoduo.arch.vita.uri;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.CompFileIndex;
import com.valdanor.pinduoduo.arch.vita.CompUpdater;
import com.valdanor.pinduoduo.arch.vita.VitaUriLoader;
import com.valdanor.pinduoduo.arch.vita.VitaUriResolver;
import com.valdanor.pinduoduo.arch.vita.access.record.AccessRecords;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.inner.CompHitTracker;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;
import com.valdanor.pinduoduo.arch.vita.module.ErrorTracker;
import com.valdanor.pinduoduo.arch.vita.module.VersionController;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

public class VitaUriLoaderImpl implements VitaUriLoader {

    private static final String LOG_TAG = "Vita.VitaUriLoaderImpl";
    @NonNull
    private final CompUpdater uriDatabase;
    @NonNull
    private final VitaUriResolver uriResolver;
    @NonNull
    private final VersionController versionController;
    @NonNull
    private final LocalComponentRegistry localComponentStore;
    @NonNull
    private final ErrorTracker eventReporter;

    public VitaUriLoaderImpl(@NonNull CompUpdater uriDatabase,
                             @NonNull VitaUriResolver uriResolver,
                             @NonNull VersionController versionController,
                             @NonNull LocalComponentRegistry localComponentStore,
                             @NonNull ErrorTracker eventReporter) {
        this.uriDatabase = uriDatabase;
        this.uriResolver = uriResolver;
        this.versionController = versionController;
        this.localComponentStore = localComponentStore;
        this.eventReporter = eventReporter;
    }

    @Override
    @NonNull
    public Builder builder() {
        return new ParamsBuilderImpl();
    }

    @NonNull
    private Map<String, VitaUriFile> loadPathByUris(@NonNull LoadParams params) {
        Logger.i(LOG_TAG, "loadPathByUri, params: %s", params);

        Map<String, VitaUriFile> result = new HashMap<>();

        // Report tasks are collected here so that reporting runs off the calling thread and after
        // every file has been read, in the order queued.
        Queue<Runnable> reportQueue = new LinkedList<>();

        List<Pair<String, UriInfo>> loadFromUriInfoUris = new LinkedList<>();
        List<String> loadFromDefaultDirUris = new LinkedList<>();

        List<String> uris = params.uris;
        if (uris == null || uris.isEmpty()) {
            Logger.w(LOG_TAG, "loadPathByUri, uris could not be empty!");
        } else {
            /**
             * 根据uri, 调不同的策略:
             * 如果根据uri, 读不到uriInfo, 就看defaultDirectory, 是否需要从老组件目录读老组件;
             * 如果读到了 uriInfo, 看compId的版本是否与uriInfo相符;
             * 如果相符, 就从新组件目录读新组件.
             */
            // 读文件对象;
            if (!uriDatabase.isInitialized() && VitaUtils.isMainThread()) {
                // An uninitialized database on the main thread sends every uri straight to the
                // default directory, skipping the debug-index and database lookups.
                loadFromDefaultDirUris.addAll(uris);
                // The rerun happens on a pool thread, so it takes the per-uri branch below and
                // reports what would have been loaded.
                reportMainThreadBlocked(params);
            } else {
                for (String uri : uris) {
                    if (uri == null) {
                        continue;
                    }
                    Uri uriObj = Uri.parse(uri);
                    String scheme = uriObj.getScheme();
                    String domainAndPath = getDomainAndPath(uri);
                    // URIs with no scheme, or whose path getDomainAndPath rejects, get no result
                    // at all.
                    if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(domainAndPath)) {
                        continue;
                    }
                    if ("http".equals(scheme)) {
                        scheme = "https";
                    }
                    String simpleUri = scheme + "://" + domainAndPath;

                    // 先读一次调试组件
                    VitaUriFile vitaUriFile = uriResolver.loadPathByUri(simpleUri);
                    if (vitaUriFile != null) {
                        result.put(uri, vitaUriFile);
                        continue;
                    }

                    // 再读新组件
                    UriInfo uriInfo = uriDatabase.getUriInfo(simpleUri);
                    if (uriInfo != null) {
                        // 将保存原始Uri 信息的 uriInfo, 加入到 loadFromUriInfoUris
                        loadFromUriInfoUris.add(new Pair<>(uri, uriInfo));
                        continue;
                    }
                    loadFromDefaultDirUris.add(uri);
                }
            }
            if (!loadFromUriInfoUris.isEmpty()) {
                result.putAll(loadByUriInfos(loadFromUriInfoUris, reportQueue));
            }

            if (!loadFromDefaultDirUris.isEmpty()) {
                String defaultDirectory = params.defaultDirectory;
                // With no default directory, these URIs get no result.
                if (defaultDirectory != null) {
                    result.putAll(loadByDefaultDirectory(loadFromDefaultDirUris, defaultDirectory, reportQueue));
                }
            }

            if (!reportQueue.isEmpty()) {
                // One posted task runs the whole batch of reports.
                ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaUriLoaderImpl#loadPathByUri", () -> runQueue(reportQueue));
            }

            if (VitaAbFlags.isAccessRecorderEnabled()) {
                VitaContext.getModuleProvider()
                        .accessRecorder()
                        .record(AccessRecords.fromUriFiles(result.values()));
            }

            Logger.i(LOG_TAG, "loadPathByUri, params: %s, result: %s", params, result);
        }

        return result;
    }

    /**
     * 若检测到主线程操作IO，则异步上报。
     *
     * @param params uri load params
     */
    private void reportMainThreadBlocked(@NonNull LoadParams params) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaUriLoaderImpl#mainThreadBlockedReport", () -> reportLoadedComponents(params));
    }

    /**
     * 异步加载一次并上报读取到的组件。
     */
    private void reportLoadedComponents(LoadParams params) {
        // Reruns the full load, which also queues its own read reports, then tracks event 39 for
        // each hit that carries a compId.
        Map<String, VitaUriFile> res = loadPathByUris(params);

        for (Map.Entry<String, VitaUriFile> item : res.entrySet()) {
            if (item == null) {
                continue;
            }

            VitaUriFile vitaUriFile = item.getValue();
            if (vitaUriFile == null || vitaUriFile.getCompId() == null) {
                continue;
            }

            eventReporter.track(vitaUriFile.getCompId(),
                    39,
                    item.getKey());
        }
    }

    @NonNull
    private Map<String, VitaUriFile> loadByUriInfos(@NonNull List<Pair<String, UriInfo>> loadFromUriInfoUris, @NonNull Queue<Runnable> reportQueue) {
        // 从新组件目录读文件
        Map<String, VitaUriFile> result = new HashMap<>();

        for (Pair<String, UriInfo> pair : loadFromUriInfoUris) {
            // currentThreadTimeMillis counts the thread's CPU time, not wall-clock time.
            long start = SystemClock.currentThreadTimeMillis();

            String originalUri = pair.first;
            UriInfo uriInfo = pair.second;

            String scheme = Uri.parse(originalUri).getScheme();
            // The begin report is queued for every pair, including ones rejected below.
            reportQueue.add(() -> reportReadNewProcessBegin(scheme));

            if (uriInfo.compId == null || uriInfo.relativePath == null || uriInfo.absolutePath == null || uriInfo.version == null) {
                Logger.w(LOG_TAG, "loadPathByUriMap, UriInfo is invalid! UriInfo: %s", uriInfo);
                continue;
            }

            // A disabled version gives no result, and the uri does not fall back to the default
            // directory.
            if (!versionController.isVersionEnabled(uriInfo.compId, uriInfo.version)) {
                // 灰度控制导致逻辑降级，不继续逻辑，
                Logger.w(LOG_TAG, "loadPathByUriMap, hit version control! UriInfo: %s", uriInfo);
                continue;
            }

            File file = new File(uriInfo.absolutePath);
            if (!file.isFile()) {
                Logger.w(LOG_TAG, "loadPathByUriMap, file is invalid now! UriInfo: %s", uriInfo);
                reportQueue.add(() -> reportFileNotFound(scheme, uriInfo));
                continue;
            }

            // 文件长度校验
            if (uriInfo.length != -1 && uriInfo.length != file.length()) {
                Logger.w(LOG_TAG, "loadPathByUriMap, file length verify failed! file length: %s, UriInfo: %s", file.length(), uriInfo);
                reportQueue.add(() -> reportLengthValidateFail(scheme, uriInfo));
                continue;
            }

            // The install time is taken only when the registered component's version matches the
            // entry's version; otherwise it stays 0.
            long installTime = 0;
            LocalComponentInfo btInfo = localComponentStore.getComponent(uriInfo.compId);
            if (btInfo != null && Objects.equals(uriInfo.version, btInfo.version)) {
                installTime = btInfo.getInstallTime();
            }
            VitaUriFile vitaUriFile = new VitaUriFile(uriInfo, installTime);
            result.put(originalUri, vitaUriFile);
            long end = SystemClock.currentThreadTimeMillis();
            // The duration is fixed here, although finishLoad runs later in the background task.
            reportQueue.add(() -> finishNewProcessLoad(uriInfo, scheme, end, start));
        }
        return result;
    }

    private static void reportFileNotFound(String scheme, UriInfo uriInfo) {
        UriReporter.reportReadError("fileNotFound", scheme, uriInfo.compId);
    }

    private static void reportLengthValidateFail(String scheme, UriInfo uriInfo) {
        UriReporter.reportReadError("lengthValidateFail", scheme, uriInfo.compId);
    }

    /**
     * Runs every queued task in insertion order on a single thread.
     */
    private static void runQueue(Queue<Runnable> reportQueue) {
        for (Runnable runnable : reportQueue) {
            runnable.run();
        }
    }

    private void finishNewProcessLoad(UriInfo uriInfo, String scheme, long end, long start) {
        finishLoad(uriInfo.relativePath, uriInfo.absolutePath, uriInfo.compId, null, scheme, true, end - start);
    }

    @NonNull
    private Map<String, VitaUriFile> loadByDefaultDirectory(@NonNull List<String> loadFromDefaultDirUris,
                                                            @NonNull String defaultDirectory,
                                                            @NonNull Queue<Runnable> reportQueue) {
        // 从老组件目录读文件
        Map<String, VitaUriFile> result = new HashMap<>();

        for (String uri : loadFromDefaultDirUris) {
            long start = SystemClock.currentThreadTimeMillis();

            // The scheme is read before the null check, so a begin report is queued even for null
            // or empty URIs.
            String scheme = uri != null ? Uri.parse(uri).getScheme() : null;
            reportQueue.add(() -> reportReadOldProcessBegin(scheme));

            if (uri == null || TextUtils.isEmpty(uri)) {
                Logger.w(LOG_TAG, "loadPathByDefaultDirectory: uri is empty!");
                continue;
            }

            String relativePath = getDomainAndPath(uri);

            if (relativePath == null || TextUtils.isEmpty(relativePath)) {
                continue;
            }

            // loadPathByRelative 内部也会读一次文件，若调试组件中有也能获得兼容
            VitaUriFile res = uriResolver.loadPathByRelative(defaultDirectory, relativePath);
            if (res != null) {
                result.put(uri, res);
                continue;
            }

            // 从外置目录 read relativePath;
            File vitaFile = new File(VitaContext.getComponentDir(),
                    defaultDirectory + File.separator + relativePath);
            // With the experiment value "true", validity is a length above zero, which also
            // excludes empty files; otherwise it is isFile.
            boolean isFileValid = TextUtils.equals(VitaContext.getConfigCenter().getExpValue("ab_opt_uri_loader_is_file_6910", "false"), "true") ? vitaFile.length() > 0L : vitaFile.isFile();
            if (!isFileValid) {
                Logger.w(LOG_TAG, "loadPathByDefaultDirectory: found invalid relativePath: %s", relativePath);
                continue;
            }

            String absolutePath = vitaFile.getAbsolutePath();
            VitaUriFile uriFile = new VitaUriFile(absolutePath);
            result.put(uri, uriFile);
            long end = SystemClock.currentThreadTimeMillis();
            reportQueue.add(() -> finishOldProcessLoad(relativePath, absolutePath, defaultDirectory, scheme, end, start));
        }
        return result;
    }

    private void finishOldProcessLoad(String relativePath, String absolutePath, String defaultDirectory, String scheme, long end, long start) {
        finishLoad(relativePath, absolutePath, null, defaultDirectory, scheme, false, end - start);
    }

    @Nullable
    private String getDomainAndPath(@NonNull String uri) {
        Uri uriObj = Uri.parse(uri);
        String domainAndPath = uriObj.getHost() + uriObj.getPath();
        if (domainAndPath.startsWith("../") || domainAndPath.contains("/../")) {
            Logger.w(LOG_TAG, "getDomainAndPath: found illegal domain and Path in %s", domainAndPath);
            return null;
        }
        return domainAndPath;
    }

    private static void reportReadNewProcessBegin(String uri) {
        UriReporter.reportReadBegin("onReadNewProcessBegin", uri);
    }

    private static void reportReadOldProcessBegin(String uri) {
        UriReporter.reportReadBegin("onReadOldProcessBegin", uri);
    }

    /**
     * Does nothing without an absolute path. reportFlag picks the new- or old-process finish event
     * name.
     */
    private void finishLoad(@NonNull String relativePath, @Nullable String absolutePath, @Nullable String compId, @Nullable String defaultDirectory, @Nullable String scheme, boolean reportFlag, long duration) {
        if (absolutePath == null) {
            return;
        }

        // Old-process loads arrive with a null compId; one is set only when exactly one component
        // indexes the path, so zero or several matches leave it null for the hit trackers below.
        if (TextUtils.isEmpty(compId)) {
            // compId为空时, 仅当外置目录中只有一个组件含有该relativePath时才能确定compId
            List<String> compIds = CompFileIndex.getInstance().getCompIds(defaultDirectory, relativePath);
            if (compIds != null && compIds.size() == 1) {
                compId = compIds.get(0);
            }
        }

        CompFileIndex.getInstance().onFileHit(compId, relativePath);
        CompHitTracker.getInstance().onFileHit(compId, relativePath);

        VitaContext.getVitaManager().compFirstHitProcess(compId, absolutePath, relativePath);

        UriReporter.reportReadFinish(reportFlag ? "onReadNewProcessFinish" : "onReadOldProcessFinish", scheme, compId, duration);
    }

    /**
     * Has a private constructor, so instances come only from the builder and its listener
     * snapshot.
     */
    public static class LoadParams {
        @Nullable
        public List<String> uris;
        @Nullable
        public String defaultDirectory;

        private LoadParams() {
        }

        @Override
        public String toString() {
            return "Params{" +
                    "uris=" + uris +
                    ", defaultDirectory='" + defaultDirectory + '\'' +
                    '}';
        }
    }

    /**
     * Static entry point through which every builder load reaches loadPathByUris.
     */
    public static Map loadUris(VitaUriLoaderImpl loader, LoadParams params) {
        return loader.loadPathByUris(params);
    }

    /**
     * Each builder owns one LoadParams, and every load call overwrites its uris. The listener
     * variant copies params when it is called, so a later call on the same builder does not change
     * what that task loads.
     */
    public class ParamsBuilderImpl implements Builder {

        private final LoadParams params = new LoadParams();

        @Nullable
        @Override
        public VitaUriFile load(@NonNull String uri) {
            // The result is looked up with the same uri string, since results are keyed by the
            // original uri.
            params.uris = Collections.singletonList(uri);
            Map<String, VitaUriFile> result = loadUris(VitaUriLoaderImpl.this, params);
            return result.get(uri);
        }

        @NonNull
        @Override
        public Map<String, VitaUriFile> load(@NonNull List<String> uris) {
            params.uris = uris;
            return loadUris(VitaUriLoaderImpl.this, params);
        }

        @Override
        public void load(@NonNull List<String> uris, @NonNull Listener listener) {
            params.uris = uris;
            LoadParams snapshot = new LoadParams();
            snapshot.uris = uris;
            snapshot.defaultDirectory = params.defaultDirectory;
            ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaUriLoaderImpl#Builder#load",
                    () -> listener.onLoadResult(loadUris(VitaUriLoaderImpl.this, snapshot)));
        }

        @NonNull
        @Override
        public Builder defaultDirectory(@NonNull String defaultDirectory) {
            params.defaultDirectory = defaultDirectory;
            return this;
        }
    }

}
