/*
 * Resolves render-engine resource files by walking a chain of repositories, where each repository
 * names one root directory and falls back to its parent (superRepository) when a file is not found
 * there. getResPath checks the requested biz directory first, then the "default" directory, then
 * asks the parent, and reports each outcome as a performance event. Fetching repositories run one
 * background fetch per concrete class, sharing the future in static maps. Callers block on that
 * future for a per-repository timeout, and a failed fetch retries itself. Two concrete sources are
 * defined: a downloaded component directory and a bundled asset archive unpacked into app storage.
 */
package com.valdanor.effect.render_engine_sdk;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.effect.render_engine_sdk.utils.CompFetchMonitor;
import com.valdanor.effect_core_api.foundation.thread.IThreadV2;
import com.valdanor.pinduoduo.effect.foundation.IFetcherListener;

import app.effect2.Foundations;
import app.effect2.MmkvStore;
import app.goku.ExceptionReporter;

import renderengine.EffectKeyUtils;
import renderengine.FileUtils2;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the lookup chain; subclasses supply only waitForResourcePath, and everything else
 * derives from it plus the optional parent.
 */
public abstract class ResourceRepository implements ResourcePathProvider {
    public static final String LOG_TAG = EffectKeyUtils.addPrefix("AbsEffectResourceRepository");
    /**
     * Process-wide key-value store shared by all repositories; BuildInResourceRepository keeps its
     * unpack flag and archive version here.
     */
    public static final MmkvStore mmkvStore = Foundations.foundation().MMKV("render_engine_sdk_resource");
    /**
     * The app's files directory, used both as the root of unpacked resources and as the base for
     * shortening reported paths.
     */
    public static final File storageDir = Foundations.foundation().STORAGE().getFilesDir();
    public final String name;
    /**
     * Parent consulted after this repository's own directories miss; null ends the chain.
     */
    @Nullable
    public final ResourceRepository superRepository;

    public ResourceRepository(@NonNull String name, @Nullable ResourceRepository superRepository) {
        this.name = name;
        this.superRepository = superRepository;
    }

    /**
     * Order is requested biz, then "default", then the parent chain, and the first existing file
     * wins. For bizName "beauty" and resName "a.png" it tries <beauty dir>/a.png, then <default
     * dir>/a.png, then the parent's getResPath("beauty", "a.png"). Each waitForResourcePath call
     * may block, so one lookup can wait more than once per level. Exactly one report is sent from
     * this level per call, and a parent that also extends this class sends its own as well.
     */
    @Override
    public String getResPath(@NonNull String bizName, @NonNull String resName) {
        String resultPath;
        // A null path, for example while a fetch is still running or has timed out, skips this
        // step without failing.
        String path = waitForResourcePath(bizName);
        if (path != null) {
            File file = new File(path, resName);
            if (file.exists()) {
                resultPath = file.getAbsolutePath();
                reportResolution(bizName, resName, bizName, resultPath);
                return resultPath;
            }
        }
        // Skipped when the caller already asked for "default", so that directory is not probed
        // twice.
        if (!TextUtils.equals("default", bizName)) {
            String defaultPath = waitForResourcePath("default");
            if (defaultPath != null) {
                File file = new File(defaultPath, resName);
                if (file.exists()) {
                    resultPath = file.getAbsolutePath();
                    reportResolution(bizName, resName, "default", resultPath);
                    return resultPath;
                }
            }
        }
        // With no parent the miss is reported under result biz "null" and null is returned.
        if (superRepository != null) {
            resultPath = superRepository.getResPath(bizName, resName);
            if (resultPath != null) {
                reportResolution(bizName, resName, "superRepository_" + superRepository.name, resultPath);
                return resultPath;
            } else {
                reportResolution(bizName, resName, "superRepository_" + superRepository.name, null);
            }
        } else {
            reportResolution(bizName, resName, "null", null);
        }
        return null;
    }

    /**
     * The directory this repository serves for bizName, or null while it is not (yet) there.
     */
    @Nullable
    public abstract String waitForResourcePath(@NonNull String bizName);

    /**
     * Always the app files directory, whatever the chain holds.
     */
    @Nullable
    @Override
    public String getStorageRoot() {
        return storageDir.getAbsolutePath();
    }

    /**
     * The first directory along the chain that serves bizName.
     */
    @Nullable
    @Override
    public String getResDirPath(@NonNull String bizName) {
        // Unlike getResPath, there is no "default" step here: only the same bizName is tried at
        // each level.
        String path = waitForResourcePath(bizName);
        if (path == null && superRepository != null) {
            path = superRepository.getResDirPath(bizName);
        }
        return path;
    }

    /**
     * These path accessors reduce to two lookups: a directory walk for bizName, or a "default"-biz
     * file lookup through getResPath.
     */
    @Nullable
    @Override
    public String getDefaultPath(@NonNull String bizName) {
        return getResDirPath(bizName);
    }

    @Nullable
    @Override
    public String getPrimaryPath(@NonNull String resName) {
        return getResPath("default", resName);
    }

    /**
     * Starts the "default" lookup at the parent, bypassing this repository's own directories; null
     * when there is no parent.
     */
    @Nullable
    @Override
    public String getSecondaryPath(@NonNull String resName) {
        return superRepository == null ? null : superRepository.getPrimaryPath(resName);
    }

    @Nullable
    @Override
    public String getFallbackPath(@NonNull String resName) {
        return getPrimaryPath(resName);
    }

    @Nullable
    @Override
    public String getSubPath(@NonNull String resName) {
        return getPrimaryPath(resName);
    }

    @Nullable
    @Override
    public String getCustomPath(@NonNull String resName) {
        return getPrimaryPath(resName);
    }

    /**
     * Sends one event tagged with the repository name, the request, the level or biz that answered
     * and the shortened result path; a null resultPath is sent as the text "null".
     */
    public void reportResolution(@NonNull String bizName, @NonNull String resName, @NonNull String resultBiz, @Nullable String resultPath) {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("eType", "render_engine_res_type");
        tags.put("e_effect_resource_repository_name", name);
        tags.put("e_request_biz", bizName);
        tags.put("e_request_name", resName);
        tags.put("e_result_biz", resultBiz);
        String shortResultPath;
        if (resultPath == null) {
            shortResultPath = "null";
        } else {
            // Strips the prefix up to the grandparent of storageDir. For storageDir
            // "/data/user/0/pkg/files" the prefix "/data/user/0" (12 chars) is cut, so
            // "/data/user/0/pkg/files/build_in_resource/x" is reported as
            // "/pkg/files/build_in_resource/x".
            shortResultPath = resultPath.substring(Objects.requireNonNull(Objects.requireNonNull(storageDir.getParentFile())
                    .getParentFile()).getAbsolutePath().length());
        }
        tags.put("e_result_path", shortResultPath);
        Foundations.foundation().PMM().report(
                10791,
                tags,
                Collections.emptyMap(),
                Collections.emptyMap(), Collections.emptyMap()
        );
    }

    /**
     * Each accessor below only forwards this repository, and the key where there is one, to a
     * ResourcePathHelper method; what it returns is decided by that helper, not by the accessor's
     * name.
     */
    public String getRepositoryDescription() {
        return ResourcePathHelper
                .getDefaultPath(this);
    }

    public String getResourceVersion(String key) {
        return ResourcePathHelper
                .getFacialFilterPath(this, key);
    }

    public String getResourceHash(String key) {
        return ResourcePathHelper
                .getFacialFeatureReshapePath(this, key);
    }

    public String getResourceSource(String key) {
        return ResourcePathHelper
                .getBuildInResPath(this, key);
    }

    public String getResourceUrl(String key) {
        return ResourcePathHelper
                .getNewSmoothSkinPath(this, key);
    }

    public String getResourceName(String key) {
        return ResourcePathHelper
                .getFaceLiftingPath(this, key);
    }

    public String getResourceInfo(String key) {
        return ResourcePathHelper
                .getSmoothSkinPath(this, key);
    }

    /**
     * Pass-through level with no directory of its own: it forwards every lookup to the parent and
     * logs and reports each answer.
     */
    public static class ResultReportRepository extends ResourceRepository {

        public ResultReportRepository(@Nullable ResourceRepository superRepository) {
            super("result_report", superRepository);
        }

        /**
         * Logs "biz#name=result" and reports it under "superRepository_<parent name>", or
         * "superRepository_null" with no parent, whether or not a path was found.
         */
        @Override
        public String getResPath(@NonNull String bizName, @NonNull String resName) {
            String result = superRepository == null
                    ? null
                    : superRepository.getResPath(bizName, resName);
            Foundations.foundation().LOG().i(
                    LOG_TAG,
                    bizName + "#" + resName + "=" + result
            );
            reportResolution(bizName,resName,"superRepository_" + ((superRepository == null) ? "null" : superRepository.name),result);
            return result;
        }

        /**
         * Delegating here lets getResDirPath on this level still see the parent's directory.
         */
        @Override
        public String waitForResourcePath(@NonNull String bizName) {
            return superRepository == null
                    ? null
                    : superRepository.waitForResourcePath(bizName);
        }
    }

    /**
     * Base for repositories whose directory is produced by a possibly slow Callable run on an
     * effect worker thread.
     */
    public static abstract class FetchingResourceRepository extends ResourceRepository {
        /**
         * Timeouts per repository name, loaded once from remote configuration in the static block
         * below.
         */
        public static final Map<String, WaitConfig> waitConfigs = new ConcurrentHashMap<>();
        /**
         * At most one in-flight or finished fetch per concrete class, shared by every instance of
         * that class; an entry is removed when its fetch fails.
         */
        public static final Map<Class<?>, Future<File>> futuresByClass = new ConcurrentHashMap<>();
        /**
         * Failure count per class; it only grows and limits how often a failed fetch reschedules
         * itself.
         */
        public static final Map<Class<?>, Integer> retryCounts = new ConcurrentHashMap<>();

        /**
         * Deserialised from the JSON configuration; the no-arg constructor supplies 1000 ms and
         * 10000 ms, the timeouts used for repositories with no configured entry.
         */
        @SuppressWarnings("unused")
        public static class WaitConfig {
            @SerializedName("name")
            final String name;
            @SerializedName("uiTimeout")
            final long uiTimeout;
            @SerializedName("nonUiTimeout")
            final long nonUiTimeout;

            public WaitConfig() {
                this.name = "";
                this.uiTimeout = 1000L;
                this.nonUiTimeout = 10000L;
            }
        }

        static {
            // The configuration is a JSON array defaulting to "[]", so with nothing configured the
            // map stays empty and every repository uses the constructor defaults.
            for (WaitConfig config : Foundations.foundation().JSON_FORMAT().fromJsonList(
                    Foundations.foundation().CONFIGURATION().getConfiguration(
                            "effect_render_engine.resource_repository_wait_config",
                            "[]"
                    ),
                    WaitConfig.class
            )) {
                // Keyed by name, so a later entry with the same name replaces an earlier one; a
                // null element throws, which fails class initialisation.
                waitConfigs.put(Objects.requireNonNull(config).name, config);
            }
        }

        @NonNull
        public final Callable<File> fetcher;
        public final WaitConfig waitConfig;

        /**
         * The fetcher is assigned before scheduleFetch so the background task can call it. If
         * another instance of the same class already holds a future, that future is reused and
         * this instance's fetcher does not run for it.
         */
        public FetchingResourceRepository(@NonNull String name, @Nullable ResourceRepository superRepository, @NonNull Callable<File> fetcher) {
            super(name, superRepository);
            this.fetcher = fetcher;
            // Chosen once per instance from the entry whose name equals this repository's name.
            this.waitConfig = waitConfigs.get(name) == null ? new WaitConfig() : waitConfigs.get(name);
            scheduleFetch();
        }

        /**
         * bizName is not used here: every biz, including "default", maps to the one fetched
         * directory, so getResPath looks in the same root for both.
         */
        @Nullable
        @Override
        public String waitForResourcePath(@NonNull String bizName) {
            try {
                Future<File> future = scheduleFetch();
                // The main thread gets the short uiTimeout (1000 ms by default), other threads
                // nonUiTimeout (10000 ms by default).
                long timeout = (Looper.getMainLooper() == Looper.myLooper())
                        ? Objects.requireNonNull(waitConfig).uiTimeout
                        : Objects.requireNonNull(waitConfig).nonUiTimeout;
                // A timeout only abandons this wait; the future stays in the map, so a later call
                // waits on the same fetch.
                File respoDir = future.get(timeout, TimeUnit.MILLISECONDS);
                if (respoDir != null && respoDir.exists()) {
                    return respoDir.getAbsolutePath();
                }
            } catch (Exception e) {
                // Timeout, interruption and fetch exceptions all end up here and give null, which
                // getResPath treats as a miss.
                Foundations.foundation().LOG().e(
                        LOG_TAG,
                        e
                );
            }
            return null;
        }

        /**
         * Runs on the worker thread; the value it returns is what waiters on the current future
         * receive, even when it is null.
         */
        private File fetchAndCheck(Class<?> c) throws Exception {
            File f = fetcher.call();
            if (f == null || !f.exists()) {
                // drop the failed future so the next call fetches again, up to three retries
                futuresByClass.remove(c);
                // Counts failures per class. The first three failures (counts 0, 1 and 2 before
                // increment) each reschedule, and the fourth does not, so with no other callers a
                // class gets at most four automatic attempts.
                Integer retryTimes = retryCounts.get(c);
                if (retryTimes == null) {
                    retryTimes = 0;
                }
                retryCounts.put(c, retryTimes + 1);
                if (retryTimes < 3) {
                    scheduleFetch();
                }
            }
            // A failed result still goes to whoever waits on this future; only callers that fetch
            // the future afterwards see the retry.
            return f;
        }

        /**
         * Returns the class's existing future or starts one, so repeated calls from the
         * constructor and from every lookup share a single fetch.
         */
        public Future<File> scheduleFetch() {
            // Locking the shared map makes the check and the insert one step, so two threads
            // cannot both start a fetch for the same class.
            synchronized (futuresByClass) {
                // The runtime class, so each concrete subclass gets its own slot in the shared
                // maps.
                Class<?> c = getClass();
                Future<File> f = futuresByClass.get(c);
                if (f != null) {
                    return f;
                }
                f = Foundations.foundation().THREAD_V2().submitNamedCallable(IThreadV2.EffectThreadType.Effect,
                        "render_engine.fetch_resource", () -> {
                            return fetchAndCheck(c);
                        });

                futuresByClass.put(c, f);
                return f;
            }
        }
    }

    /**
     * Directory comes from a downloaded component; it resolves to the component's "effect"
     * subfolder.
     */
    public static class ComponentResourceRepository extends FetchingResourceRepository {

        public ComponentResourceRepository(@Nullable ResourceRepository superRepository) {
            super("component_resource", superRepository, ComponentResourceRepository::fetchComponentDir);
        }

        /**
         * Turns the component service's asynchronous callback into a blocking call that returns
         * within about ten seconds. It returns null on timeout or when the callback found no
         * usable directory.
         */
        public static File fetchComponentDir() throws Exception {
            final long compFetchStartTime = SystemClock.elapsedRealtime();
            // Released once by the callback so this thread can stop waiting.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Written on the callback thread and read here after the latch, so an atomic holder is
            // used.
            AtomicReference<File> localPath = new AtomicReference<>();
            Foundations.foundation().VITA().fetchComps(
                    Collections.singletonList(
                            "com.valdanor.effect.renderengine.res"
                    ),
                    (componentId, updateResult, errorMsg) -> {
                        Foundations.foundation().LOG().i(
                                LOG_TAG, "onFetchEnd: s =%s,updateResult =%s, errorMsg = %s",
                                componentId, updateResult, errorMsg
                        );
                        try {
                            String componentDir = Foundations.foundation().VITA().getComponentDir("com.valdanor.effect.renderengine.res");
                            String[] files = Foundations.foundation().VITA().getComponentFiles("com.valdanor.effect.renderengine.res");
                            Foundations.foundation().LOG().i(
                                    LOG_TAG,
                                    "componentFinish call with: componentDir = " + componentDir
                            );
                            // A path is taken only when the component has a non-empty directory
                            // and a file list; otherwise localPath stays null.
                            if (!TextUtils.isEmpty(componentDir) && files != null) {
                                localPath.set(new File(componentDir + File.separator + "effect"));
                                Foundations.foundation().LOG().i(
                                        LOG_TAG, "componentFinish call succeed: = " + localPath.get().getAbsolutePath()
                                );
                            }
                        } catch (Exception e) {
                            ExceptionReporter.getInstance().reportWithTag(
                                    e,
                                    LOG_TAG
                            );
                        } finally {
                            // Counted down in finally so an exception while reading the directory
                            // still releases the waiting thread.
                            countDownLatch.countDown();
                            // Each case records the result, whether a directory was obtained and
                            // the time since the fetch started; only FAIL attaches an exception
                            // built from errorMsg.
                            switch (updateResult) {
                                case SUCCESS:
                                    CompFetchMonitor.monitorCompsFetch(
                                            CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST,
                                            CompFetchMonitor.CompsFetchResult.COMPS_FETCH_SUCCESS,
                                            localPath.get() == null ? CompFetchMonitor.ComponentType.COMPS_LOCAL : CompFetchMonitor.ComponentType.COMPS_ORIGIN,
                                            SystemClock.elapsedRealtime() - compFetchStartTime,
                                            null,
                                            "com.valdanor.effect.renderengine.res"
                                    );
                                    break;
                                case FAIL:
                                    CompFetchMonitor.monitorCompsFetch(
                                            CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST,
                                            CompFetchMonitor.CompsFetchResult.COMPS_FETCH_FAIL,
                                            localPath.get() == null ? CompFetchMonitor.ComponentType.COMPS_LOCAL : CompFetchMonitor.ComponentType.COMPS_ORIGIN,
                                            SystemClock.elapsedRealtime() - compFetchStartTime,
                                            new RuntimeException(errorMsg),
                                            "com.valdanor.effect.renderengine.res"
                                    );
                                    break;
                                case NO_UPDATE:
                                    CompFetchMonitor.monitorCompsFetch(
                                            CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST,
                                            CompFetchMonitor.CompsFetchResult.COMPS_FETCH_NO_UPDATE,
                                            localPath.get() == null ? CompFetchMonitor.ComponentType.COMPS_LOCAL : CompFetchMonitor.ComponentType.COMPS_ORIGIN,
                                            SystemClock.elapsedRealtime() - compFetchStartTime,
                                            null,
                                            "com.valdanor.effect.renderengine.res"
                                    );
                                    break;
                            }
                        }
                    }, true);
            try {
                // The boolean result of await is ignored, so if the wait times out the method
                // returns whatever localPath holds at that moment, usually null.
                countDownLatch.await(10000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                ExceptionReporter.getInstance().reportWithTag(
                        e,
                        LOG_TAG
                );
            }
            return localPath.get();
        }
    }

    public static class BuildInResourceRepository extends FetchingResourceRepository {
        /**
         * Remote switch, on by default, that lets an earlier unpack be reused across app versions
         * when the archive version matches.
         */
        public static final boolean enableZipReuse = Foundations
                .foundation()
                .AB()
                .isFlowControl(
                        "ab_effect_enable_reuse_asset_zip_result",
                        true
                );
        /**
         * Includes the app version, so the "already unpacked" flag starts out false after each app
         * update.
         */
        public static final String buildInResourceKey =
                "build_in_resource_" + Foundations.foundation().APP_TOOLS().getVersion();
        /**
         * Filled on the first getZipVersion call and reused afterwards; access goes through the
         * synchronized getter.
         */
        public static String cachedZipVersion = null;

        /**
         * The version is the first line of a bundled version file, read only when reuse is
         * enabled. It falls back to the app version as text when the file is missing, empty or not
         * read, so the result is never empty.
         */
        @NonNull
        public static synchronized String getZipVersion() {
            if (cachedZipVersion != null) {
                return cachedZipVersion;
            }
            String assetVersion = null;
            if (enableZipReuse) {
                try (LineNumberReader reader = new LineNumberReader(
                        new InputStreamReader(
                                Foundations.foundation().APP_TOOLS().application().getAssets().open(
                                        "effect/effect.tar.lzma.version"
                                )
                        )
                )) {
                    assetVersion = reader.readLine();
                } catch (Exception exception) {
                    ExceptionReporter.getInstance().reportWithTag(
                            exception,
                            LOG_TAG
                    );
                }
            }
            Foundations.foundation().LOG().i(
                    LOG_TAG,
                    "UnZip Version[%s]=%s",
                    String.valueOf(enableZipReuse),
                    assetVersion
            );
            if (TextUtils.isEmpty(assetVersion)) {
                assetVersion = String.valueOf(Foundations.foundation().APP_TOOLS().getVersion());
            }
            return (cachedZipVersion = assetVersion);
        }

        /**
         * Unpacks the bundled archive into files/build_in_resource once and returns that
         * directory, or returns null on failure. Exceptions are reported but not rethrown, so
         * fetchAndCheck sees null and retries.
         */
        @Nullable
        public static File unzipBuildInResource() throws Exception {
            long startTime = SystemClock.elapsedRealtime();
            boolean isZipSuccess = false;
            boolean isFinallyZipSuccess = false;
            File rootDir = new File(storageDir, "build_in_resource");
            // Recorded before any work only so the final report can compare the state before and
            // after.
            boolean rootDirExistBefore = rootDir.exists();
            boolean mmkvCacheBefore = mmkvStore.getBoolean(
                    buildInResourceKey,
                    false
            );
            boolean isFromMmkv = mmkvCacheBefore;
            try {
                // an earlier unzip of the same asset version can be reused when enabled
                if (!isFromMmkv && enableZipReuse) {
                    // Example: after an app update from version 500 to 510 the flag key is new and
                    // false, but if the archive version line is unchanged and matches the stored
                    // version, the existing directory is reused.
                    isFromMmkv = getZipVersion().equals(mmkvStore.getString(
                            "build_in_resource_version",
                            ""
                    ));
                }
                // Reuse also needs the directory to still exist; if it was deleted, the archive is
                // unpacked again.
                if (isFromMmkv && rootDir.exists()) {
                    isFinallyZipSuccess = true;
                    return rootDir;
                } else {
                    // A fresh timestamped directory in the cache dir keeps a partial extraction
                    // out of the final location.
                    @SuppressWarnings("TmpIsTemp")
                    File tempDir = new File(
                            Foundations.foundation().STORAGE().getCacheDir(),
                            "build_in_resource_" + System.currentTimeMillis()
                    );
                    try (
                            InputStream input = Foundations.foundation().APP_TOOLS().application().getApplicationContext().getAssets().open("effect/effect.tar.lzma")) {
                        Foundations.foundation().ZIP().write(input, tempDir.getAbsolutePath());
                        isZipSuccess = true;
                    }
                    // The directory is published only after a full extraction. The flag and
                    // version are stored only after a successful rename, so a failed attempt is
                    // not mistaken for a cached one later.
                    if (FileUtils2.renameFolder(tempDir, rootDir)) {
                        isFinallyZipSuccess = true;
                        mmkvStore.putBoolean(buildInResourceKey, true);
                        mmkvStore.putString("build_in_resource_version", getZipVersion());
                        return rootDir;
                    } else {
                        // On rename failure this logs, then falls through to return null, which
                        // triggers a retry.
                        Foundations.foundation().LOG().e(LOG_TAG, "rename fail:" + tempDir.getAbsolutePath() + "->" + rootDir.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                ExceptionReporter.getInstance().reportWithTag(
                        e,
                        LOG_TAG
                );
            } finally {
                // Runs on every exit, including the early returns, so each call sends exactly one
                // unpack report with its duration.
                HashMap<String, String> tags = new HashMap<>();
                tags.put("eType", "render_engine_res_unzip");
                tags.put("e_from_cache", String.valueOf(isFromMmkv));
                tags.put("e_root_dir_exist_before", String.valueOf(rootDirExistBefore));
                tags.put("e_root_dir_exist_after", String.valueOf(rootDir.exists()));
                tags.put("e_mmkv_cache_before", String.valueOf(mmkvCacheBefore));
                tags.put("e_unzip_result", String.valueOf(isZipSuccess));
                tags.put("e_unzip_final_result", String.valueOf(isFinallyZipSuccess));
                HashMap<String, Float> metrics = new HashMap<>();
                metrics.put("build_in_resource_unzip_cost", (float) (SystemClock.elapsedRealtime() - startTime));
                Foundations.foundation().PMM().report(
                        10791,
                        tags, Collections.emptyMap(),
                        metrics, Collections.emptyMap()
                );
            }
            // Reached on rename failure or after a caught exception.
            return null;
        }

        /**
         * Unpacking starts in the background as soon as the first instance is built, through the
         * base constructor's scheduleFetch.
         */
        public BuildInResourceRepository(@Nullable ResourceRepository superRepository) {
            super("build_in_resource", superRepository, BuildInResourceRepository::unzipBuildInResource);
        }
    }
}
