/*
 * Keeps component file contents in a byte-bounded LRU memory cache and serves reads from it. On a
 * miss it loads from disk when the component is enabled for caching or preloading. The singleton
 * constructor reads the max size, the cache config, the preload config and the clean delay once.
 * It then registers a registry listener that drops the entries of a component version when it is
 * replaced or updated, and a foreground listener that empties the cache some time after the app
 * goes to background. Reads and preloads meet in loadFiles, which locks per file path so
 * concurrent loads of one path read the disk once while the entry stays cached.
 */
package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.arch.vita.utils.VitaJsonUtil;
import com.valdanor.pinduoduo.arch.vita.utils.VitaReporter;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.melvetor.android.common.util.IoUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import android.util.Pair;
import ts.StringUtils2;

/**
 * <pre>
 * description:
 * VitaCacheController实现类
 *
 * 1. {@link #preloadFromDisk} 将组件的资源文件预加载到内存缓存中；
 * 2. getBytes 先查内存缓存，未命中且该组件开启了缓存或预加载时，从磁盘加载到缓存中；
 * 3. 监听componentRegistry，当有组件升级/删除时，清除对应版本的缓存；
 * 4. 监听前后台，切到后台一段时间后清空缓存。
 * </pre>
 */
public class VitaCacheControllerImpl implements VitaCacheController {

    private static final String TAG = "VitaCacheControllerImpl";


    private static final String MEMORY_CACHE_KEY = "component.memory_cache";
    private static final String MAX_CACHE_SIZE_KEY = "component.max_cache_size";
    /**
     * 3 MiB expressed in bytes, because CacheSizer weighs entries by array length.
     */
    private final static int DEFAULT_MAX_CACHE_SIZE = 3 * 1024 * 1024;
    private static final String CLEAN_DELAY_KEY = "component.background_clean_delay_time";
    /**
     * Milliseconds, so one minute.
     */
    private static final int DEFAULT_CLEAN_DELAY = 60 * 1000;
    private static final String PRELOAD_KEY = "component.memory_cache_preload";

    /**
     * A static counter shared by every scheduled clean. Each foreground or background event bumps
     * it, and a delayed clean runs only if no event came after the one that posted it.
     */
    private static final AtomicInteger CLEAN_GENERATION = new AtomicInteger();

    /**
     * 内存缓存，key为{@link CacheMetaInfo}，value为文件内容
     */
    private final CacheSizer memoryCache;

    /**
     * 内存缓存的配置信息
     */
    @Nullable
    private CacheConfig cacheConfig;

    /**
     * record所有需要preload的comp的compId
     */
    @Nullable
    private Set<String> preloadCompIds;

    /**
     * VitaCacheControllerImpl单例对象
     */
    @Nullable
    private volatile static VitaCacheControllerImpl instance;

    private VitaCacheControllerImpl() {
        // 读取内存缓存的最大值
        String sizeStr = VitaContext.getConfigCenter().getConfiguration(MAX_CACHE_SIZE_KEY, "");
        int maxSize = DEFAULT_MAX_CACHE_SIZE;
        try {
            if (!StringUtils2.isEmpty(sizeStr)) {
                // Text that is not a number is logged and the 3145728 default stays. A value of
                // zero or below parses, but the LruCache constructor rejects it with
                // IllegalArgumentException.
                maxSize = Integer.parseInt(sizeStr);
            }
        } catch (Exception e) {
            Logger.e(TAG, "invalid max size", e);
        }
        memoryCache = new CacheSizer(maxSize);

        //读取内存缓存的config配置项
        String configJson = VitaContext.getConfigCenter().getConfiguration(MEMORY_CACHE_KEY, "");

        // With an empty config, cacheConfig stays null and isCacheEnabled returns false for every
        // component.
        if (!StringUtils2.isEmpty(configJson)) {
            cacheConfig = VitaJsonUtil.fromJson(configJson, CacheConfig.class);
        }


        //读取异步加载的config配置项
        loadPreloadConfig();

        //初始化监听器
        initBackgroundClean();
        // Registered last, after memoryCache and the configs are set, because the callbacks use
        // them.
        VitaContext.getModuleProvider().localComponents().addListener(new LocalComponentRegistry.ComponentListener() {
            @Override
            public void onComponentReplaced(@NonNull LocalComponentInfo localComponentInfo, @NonNull LocalComponentInfo localComponentInfo1, boolean b) {
                Logger.i(TAG, "onCompUpgrade");
                // Only the first info's id and version are cleaned; the second info and the flag
                // are not used.
                cleanCompCache(localComponentInfo);
            }

            @Override
            public void onComponentUpdated(@NonNull LocalComponentInfo localComponentInfo, boolean b) {
                Logger.i(TAG, "onCompRemove");
                cleanCompCache(localComponentInfo);
            }
        });

    }

    /**
     * 获取VitaCacheControllerImpl实例
     */
    @NonNull
    public static VitaCacheControllerImpl getInstance() {
        // Double-checked locking. The volatile field lets threads that skip the lock see the fully
        // built instance.
        if (instance == null) {
            synchronized (VitaCacheControllerImpl.class) {
                if (instance == null) {
                    instance = new VitaCacheControllerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    @WorkerThread
    public void preloadFromDisk(@Nullable VitaComp vitaComp) {
        // In any process other than the main one this returns at once and nothing is cached.
        if (!VitaUtils.isMainProcess()) {
            Logger.i(TAG, "preloadFromDisk, only use memory cache in main process");
            return;
        }

        // listFiles is called here and again in the loop below.
        if (vitaComp == null
                || StringUtils2.isEmpty(vitaComp.getCompId())
                || vitaComp.listFiles().isEmpty()
                || StringUtils2.isEmpty(vitaComp.getVersion())) {
            Logger.i(TAG, "preloadFromDisk, invalid vitaComp");
            return;
        }
        Logger.i(TAG, "preloadFromDisk, enter");

        List<Pair<CacheMetaInfo, String>> needLoadFiles = new ArrayList<>();

        // Each file becomes a key of id, version and path. Cached keys are skipped, and files
        // whose getFile returns null are dropped. For example, three files with one already cached
        // send two to loadFiles in one batch. This does not check isPreloadEnabled, so any
        // component passed in gets loaded.
        for (String relativePath : vitaComp.listFiles()) {
            CacheMetaInfo cacheMetaInfo = new CacheMetaInfo(vitaComp.getCompId(), vitaComp.getVersion(), relativePath);
            // LruCache.get also moves a hit to most-recently-used.
            byte[] exist = memoryCache.get(cacheMetaInfo);
            if (exist != null) {
                Logger.i(TAG, "realLoad, already exit in cache");
                continue;
            }
            File cacheFile = vitaComp.getFile(relativePath);
            if (cacheFile != null) {
                String filePath = cacheFile.getAbsolutePath();
                needLoadFiles.add(new Pair<>(cacheMetaInfo, filePath));
            }
        }

        if (needLoadFiles.isEmpty()) {
            Logger.i(TAG, "preloadFromDisk, all resources have been loaded into cache");
            return;
        }
        loadFiles(needLoadFiles);
    }

    /**
     * Uses the caller's filePath as given and never checks that it belongs to compId and
     * compVersion. All four arguments must be non-empty.
     */
    @Override
    @Nullable
    @WorkerThread
    public byte[] getBytes(@Nullable String compId, @Nullable String relativePath, @Nullable String filePath, @Nullable String compVersion) {
        //对入参进行校验
        if (StringUtils2.isEmpty(compId)
                || StringUtils2.isEmpty(relativePath)
                || StringUtils2.isEmpty(compVersion)
                || StringUtils2.isEmpty(filePath)) {
            Logger.i(TAG, "getBytes, invalid params");
            return null;
        }
        long start = System.nanoTime();
        CacheMetaInfo cacheMetaInfo = new CacheMetaInfo(compId, compVersion, relativePath);
        // A zero-length array is treated like null; loadFiles never stores empty arrays, so this
        // only guards.
        byte[] realResponse = memoryCache.get(cacheMetaInfo);
        boolean isPreload = isPreloadEnabled(compId);
        boolean isCacheEnabled = isCacheEnabled(compId);

        if (realResponse == null || realResponse.length == 0) {
            Logger.i(TAG, "getBytes, not found in cache");
            // A component enabled for neither caching nor preloading gets null on a miss, and no
            // disk read or report happens.
            if (!isPreload && !isCacheEnabled) {
                return null;
            }
            List<Pair<CacheMetaInfo, String>> needLoadFiles = Collections.singletonList(new Pair<>(cacheMetaInfo, filePath));
            loadFiles(needLoadFiles);
            // Reported as a miss after loading, so cost_time includes the disk read.
            reportCacheAccess(compId, relativePath, start, "uri", "false", isCacheEnabled, isPreload);
            // Reads the cache again because loadFiles returns nothing. The result is null if the
            // file was empty, or if it was larger than the max size, since LruCache evicts an
            // oversized entry right after put.
            realResponse = memoryCache.get(cacheMetaInfo);
        } else {
            Logger.i(TAG, "getBytes, hit cache");
            reportCacheAccess(compId, relativePath, start, "uri", "true", isCacheEnabled, isPreload);
        }
        return realResponse;

    }


    /**
     * Takes the version from the component and resolves the disk file through getFile, so key and
     * file always come from the same component.
     */
    @Override
    @Nullable
    @WorkerThread
    public byte[] getBytes(@Nullable VitaComp vitaComp, @Nullable String relativePath) {
        // 对入参进行校验
        if (vitaComp == null || StringUtils2.isEmpty(relativePath)) {
            Logger.i(TAG, "getBytes, invalid params");
            return null;
        }
        byte[] realResponse = null;
        long start = System.nanoTime();

        String compId = vitaComp.getCompId();
        String compVersion = vitaComp.getVersion();
        CacheMetaInfo cacheMetaInfo = new CacheMetaInfo(compId, compVersion, relativePath);
        byte[] exist = memoryCache.get(cacheMetaInfo);

        boolean isPreload = isPreloadEnabled(compId);
        boolean isCacheEnabled = isCacheEnabled(compId);

        if (exist == null || exist.length == 0) {
            Logger.i(TAG, "getBytes, not found in cache");
            File cacheFile = vitaComp.getFile(relativePath);
            // Disk loading needs the component to be enabled and the file to resolve. Otherwise
            // the method returns null with no report.
            if ((isPreload || isCacheEnabled) && cacheFile != null) {
                String filePath = cacheFile.getAbsolutePath();
                if (StringUtils2.isEmpty(filePath)) {
                    return null;
                }

                List<Pair<CacheMetaInfo, String>> needLoadFiles = Collections.singletonList(new Pair<>(cacheMetaInfo, filePath));
                loadFiles(needLoadFiles);
                reportCacheAccess(vitaComp.getCompId(), relativePath, start, "session", "false", isCacheEnabled, isPreload);
                realResponse = memoryCache.get(cacheMetaInfo);
            }
        } else {
            realResponse = exist;
            reportCacheAccess(vitaComp.getCompId(), relativePath, start, "session", "true", isCacheEnabled, isPreload);
            Logger.i(TAG, "getBytes, hit cache");
        }
        return realResponse;
    }


    /**
     * 组件发生升级/删除时，需要对这部分组件相关的缓存进行清理
     *
     * @param component 相关组件
     */
    private void cleanCompCache(@NonNull LocalComponentInfo component) {
        String compId = component.getCompId();
        String compVersion = component.getCompVersion();

        // LruCache.snapshot returns a copy, so removing keys while iterating does not disturb the
        // loop.
        Map<CacheMetaInfo, byte[]> cacheSnapshot = memoryCache.snapshot();

        for (Map.Entry<CacheMetaInfo, byte[]> stringVitaCompEntry : cacheSnapshot.entrySet()) {
            // Only entries with both this id and this version go; other cached versions of the
            // same component stay.
            if (stringVitaCompEntry.getKey().getCompId().equals(compId) && stringVitaCompEntry.getKey().getCompVersion().equals(compVersion)) {
                Logger.i(TAG, "cleanCache, remove compId = %s, compVersion = %s ", compId, compVersion);
                memoryCache.remove(stringVitaCompEntry.getKey());
            }
        }
    }


    /**
     * @param filePaths first为缓存key, second为文件实际的磁盘路径
     */
    private void loadFiles(@NonNull List<Pair<CacheMetaInfo, String>> filePaths) {
        Logger.i(TAG, "realLoad, enter");
        long startTime = System.nanoTime();
        for (Pair<CacheMetaInfo, String> stringStringPair : filePaths) {
            String filePath = stringStringPair.second;
            CacheMetaInfo cacheMetaInfo = stringStringPair.first;
            if (StringUtils2.isEmpty(filePath) || cacheMetaInfo == null) {
                continue;
            }

            Logger.i(TAG, "realLoad, not exit in cache, load cacheMetaInfo = %s", cacheMetaInfo);
            // Interned strings give one lock object per path text. Threads loading the same path
            // queue here, and the re-check below lets a later thread skip the read once the first
            // has stored the bytes.
            synchronized (filePath.intern()) {
                byte[] exist = memoryCache.get(cacheMetaInfo);
                if (exist != null) {
                    continue;
                }
                Logger.i(TAG, "realLoad, start load");
                byte[] res = IoUtils.readBytes(new File(filePath));
                // An empty result is not stored, so each later request for that file reads the
                // disk again.
                if (res.length != 0) {
                    memoryCache.put(cacheMetaInfo, res);
                }
            }
        }

        long endTime = System.nanoTime();
        Logger.i(TAG, "realLoad, duration = " + (endTime - startTime));
    }

    /**
     * 判断当前compId是否支持VitaCache缓存功能
     *
     * @param compId componentId
     */
    private boolean isCacheEnabled(@NonNull String compId) {
        if (cacheConfig == null) {
            Logger.i(TAG, "enableCache, cacheConfig == null");
            return false;
        }
        // getCompIdList fixes the AB results on its first call, so later results are not seen.
        boolean result = cacheConfig.getCompIdList().contains(compId);
        Logger.i(TAG, "enableCache, result = " + result);
        return result;
    }


    /**
     * 判断当前compId是否支持VitaCache预加载功能
     *
     * @param compId componentId
     */
    private boolean isPreloadEnabled(@NonNull String compId) {
        if (preloadCompIds == null) {
            Logger.i(TAG, "enablePreload, preloadConfig == null");
            return false;
        }
        // preloadCompIds is filled only in the constructor, so preload changes take effect in a
        // new process.
        boolean result = preloadCompIds.contains(compId);
        Logger.i(TAG, "enablePreload, result = " + result);
        return result;
    }

    //读取preload的配置项存储到preloadCompIds中
    private void loadPreloadConfig() {
        String preloadJson = VitaContext.getConfigCenter().getConfiguration(PRELOAD_KEY, "");
        Logger.i(TAG, "addPreloadConfig: %s", preloadJson);
        if (!StringUtils2.isEmpty(preloadJson)) {
            // The TypeToken keeps the generic Map type for Gson. The JSON is an object whose
            // values each hold comp_infos, and its keys are ignored; for example {"x": ids a, "y":
            // ids b} yields {a, b}.
            Type preloadType = new TypeToken<Map<String, CachePreloadConfig>>() {
            }.getType();
            //存储json的compId到preloadCompIds中
            Map<String, CachePreloadConfig> configList = VitaJsonUtil.fromJson(preloadJson, preloadType);
            if (configList == null) {
                return;
            }
            // Created only when some config parsed; if nothing did, it stays null and
            // isPreloadEnabled returns false.
            if (preloadCompIds == null) {
                preloadCompIds = new HashSet<>();
            }
            for (Map.Entry<String, CachePreloadConfig> stringCompPreLoadEntry : configList.entrySet()) {
                preloadCompIds.addAll(stringCompPreLoadEntry.getValue().getCompIdList());
            }
        }
    }

    private void initBackgroundClean() {
        String delayStr = VitaContext.getConfigCenter().getConfiguration(CLEAN_DELAY_KEY, "");
        int delay = DEFAULT_CLEAN_DELAY;
        try {
            if (!StringUtils2.isEmpty(delayStr)) {
                // Text that is not a number is logged and the one-minute default stays.
                delay = Integer.parseInt(delayStr);
            }
        } catch (Exception e) {
            Logger.e(TAG, "invalid delay time", e);
        }

        final int cleanDelay = delay;

        // Bound to this instance; the listener lambda below passes it to scheduleClean with the
        // parsed delay on each foreground change.
        Runnable task = this::cleanAllCache;

        //添加前后台的监听事件
        VitaContext.getModuleProvider().foreground().addListener(
                isForeground -> scheduleClean(task, cleanDelay, isForeground)
        );
    }


    /**
     * Going to background clears the cache after delayMillis. Coming to foreground drops any
     * pending clear.
     */
    private static void scheduleClean(Runnable runnable, int delayMillis, boolean foreground) {
        if (!foreground) {
            // For example, background sets the generation to 1 and posts a task holding 1.
            // Foreground 20 s later sets it to 2, so that task finds 2 and skips. Going to
            // background again sets 3, and only the task holding 3 empties the cache.
            final int generation = CLEAN_GENERATION.incrementAndGet();
            HandlerBuilder.createCompat(ThreadBiz.BS).postDelayed(
                    "VitaCacheControllerImpl#enableBackgroundClean", () -> {
                        if (CLEAN_GENERATION.get() == generation) {
                            runnable.run();
                        }
                    }, delayMillis);
        } else {
            // Bumping alone is enough to cancel, because pending tasks compare against the counter
            // rather than being removed.
            CLEAN_GENERATION.incrementAndGet();
        }
    }

    //清空内存缓存
    private void cleanAllCache() {
        Logger.i(TAG, "cleanAllCache");
        // Removes only the keys in the snapshot; entries put after it are kept.
        Map<CacheMetaInfo, byte[]> cacheSnapshot = memoryCache.snapshot();
        for (Map.Entry<CacheMetaInfo, byte[]> stringVitaCompEntry : cacheSnapshot.entrySet()) {
            memoryCache.remove(stringVitaCompEntry.getKey());
        }
    }

    private void reportCacheAccess(@NonNull String compId,
                                   @NonNull String path,
                                   long startAt,
                                   @NonNull String type,
                                   @NonNull String hit,
                                   boolean isCacheEnabled, boolean isPreload) {
        // Preload takes precedence over cache. "default" appears for a hit on a component in
        // neither list, as when preloadFromDisk loaded it regardless of config.
        Map<String, String> dimens = MapBuilder2.of("comp_id", compId)
                .put("mode", isPreload ? "preload" : (isCacheEnabled ? "cache" : "default"))
                .put("hit", hit)
                .put("type", "cache")
                .put("relative_path", path)
                .put("load_type", type)
                .build();
        // Nanoseconds since the start taken in getBytes, so a miss includes the disk read.
        Map<String, Long> nums = MapBuilder2.of("cost_time", Long.valueOf(System.nanoTime() - startAt))
                .build();
        VitaReporter.report("cache", dimens, null, null, nums);
    }
}
