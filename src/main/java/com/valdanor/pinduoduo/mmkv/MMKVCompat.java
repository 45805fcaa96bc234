/*
 * Opens key-value storage modules through the MMKV library, falling back to Android
 * SharedPreferences or a no-op store when MMKV cannot be used. All state is static. Loading the
 * class runs MMKVInitializer, which resets the state and calls configure with lazy loading, so
 * MMKV is first initialised by ensureLoaded on the first createModule call. createModule checks
 * the name, context and listener, then opens the MMKV instance and wraps it in MmkvProxy; the
 * proxy is disabled when free space on the data partition is under 10 MiB. ModuleBuilder and the
 * deprecated getters only build the module name and MmkvModuleInfo before calling createModule.
 */
package com.valdanor.pinduoduo.mmkv;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;

import mmkv.proxy.MmkvDelegate;
import mmkv.proxy.MmkvEncryptor;
import mmkv.proxy.MmkvListener;
import mmkv.proxy.MmkvModuleInfo;
import mmkv.proxy.MmkvMonitor;
import mmkv.proxy.MmkvPreconditions;
import mmkv.proxy.MmkvProxy;
import mmkv.proxy.MmkvSharedPreferences;
import mmkv.proxy.NoopMmkvProxy;
import mmkv.proxy.SharedPreferenceProxy;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MMKVCompat {
    /**
     * Set only after MMKV.initialize returns without throwing; volatile so the unsynchronised
     * first check in initMMKV sees a value written under the class lock.
     */
    public static volatile boolean initialized;
    /**
     * Last measured free bytes on the data partition; -1 means not measured yet.
     */
    public static volatile long cachedFreeSize = -1;
    /**
     * Limits the low-storage error log in createModule to once, until resetDefaults clears it.
     */
    public static boolean lowStorageLogged;


    /**
     * Listener passed to configure. initMMKV notifies it when MMKV asks for its library, and
     * createModule falls back to SharedPreferences when it reports not available.
     */
    public static MmkvListener libraryLoader;
    public static Context context;
    public static String processName;
    public static boolean isMainProcess;
    /**
     * When set, ModuleBuilder.build throws instead of logging if an onlyMainProcess module is
     * built outside the main process.
     */
    public static boolean strictMode;
    public static String processSuffix;


    /**
     * Counts initMMKV attempts made by ensureLoaded; once it reaches MAX_INIT_RETRIES no more
     * attempts are made until resetDefaults sets it back to 0.
     */
    public static int initRetries = 0;
    private static final int MAX_INIT_RETRIES = 3;

    /**
     * True while cachedFreeSize may be returned without measuring again; getAvailableStorage
     * clears it after it sees the minute change.
     */
    public static volatile boolean freeSizeCached = false;

    /**
     * Minute of the hour (0 to 59) stored on the last cached read in getAvailableStorage.
     */
    public static volatile int cachedMinute = 0;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; createModule disables a module only when free space is
     * strictly below this.
     */
    private static final int FREE_SIZE_LOW_THRESHOLD = 10 * 1024 * 1024;


    static {
        // Static initialisation follows text order, so this runs after the field initialisers
        // above and their values do not overwrite what resetDefaults sets. registeredModules is
        // declared below without an initialiser, so it keeps the set assigned here.
        MMKVInitializer.initialize();
    }


    public static Set<String> registeredModules;

    /**
     * How ModuleBuilder.build treats the process. multiProcess opens in MMKV multi-process mode,
     * appendProcessName adds the process suffix to the name, and onlyMainProcess checks the caller
     * is the main process. Every mode other than multiProcess opens in single-process mode.
     */
    public enum ProcessMode {
        singleProcess,
        multiProcess,
        appendProcessName,
        onlyMainProcess,

    }

    /**
     * Puts the mutable static state back to its start values, including a fresh empty
     * registeredModules set; configuration fields such as context and processName are left as they
     * are.
     */
    public static void resetDefaults() {
        initialized = false;
        initRetries = 0;
        getDefaultMonitor();
        getDefaultHandler();
        cachedFreeSize = -1;
        freeSizeCached = false;
        cachedMinute = 0;
        lowStorageLogged = false;
        registeredModules = new CopyOnWriteArraySet<>();
    }

    /**
     * Fallback store: a private SharedPreferences file named after the module. Any exception, such
     * as a null context before configure, yields a NoopMmkvProxy instead.
     */
    public static MmkvSharedPreferences createSharedPreferencesModule(@NonNull MmkvModuleInfo moduleInfo) {
        try {
            return new SharedPreferenceProxy(context.getSharedPreferences(moduleInfo.getModuleName(), Context.MODE_PRIVATE), moduleInfo);
        } catch (Exception e) {
            Logger.e("MMKVCompat", "module info: " + moduleInfo.toString() + " create sp fail: " + e.getMessage());
            return new NoopMmkvProxy();
        }
    }

    public static MmkvEncryptor getDefaultListener() {
        return null;
    }

    /**
     * Returns free bytes as block size times available blocks, e.g. 4096 * 2560 = 10,485,760. The
     * first call measures and sets freeSizeCached. The next call takes the else branch, and if the
     * stored minute differs (it is still 0 at first) it clears the flag but still returns the old
     * value. The call after that measures again. Any Throwable yields -1.
     */
    public static long getAvailableStorage() {
        try {
            GregorianCalendar cal = new GregorianCalendar();
            int currentMinute = cal.get(GregorianCalendar.MINUTE);
            if (cachedFreeSize == -1 || !freeSizeCached) {
                final File file = Environment.getDataDirectory();
                final StatFs statFs = new StatFs(file.getPath());
                // Both getters return int; widening to long before multiplying keeps the product
                // from overflowing on large partitions.
                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                cachedFreeSize = blockSize * availableBlocks;
                freeSizeCached = true;
            } else {
                // the cached value is used once more, then refreshed after the minute changed
                if (cachedMinute != currentMinute) {
                    freeSizeCached = false;
                }
                cachedMinute = currentMinute;
            }

            return cachedFreeSize;
        } catch (Throwable throwable) {
            return -1L;
        }
    }


    /**
     * Double-checked initialisation: the outer check skips the lock once MMKV is ready, and the
     * inner one stops a second thread from initialising again. A throw from MMKV.initialize is
     * swallowed and leaves initialized false, so ensureLoaded may call again.
     */
    public static void initMMKV(@NonNull final Context context) {
        if (initialized) {
            return;
        }
        synchronized (MMKVCompat.class) {
            if (initialized) {
                return;
            }
            try {
                // MMKV keeps its files under filesDir/mmkv. The loader callback ignores libName
                // and only passes the fixed key "mmkv" to libraryLoader.onKeyChanged when a
                // listener is set.
                MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(@NonNull String libName) {
                        MmkvListener loader = libraryLoader;
                        if (loader != null) {
                            loader.onKeyChanged("mmkv");
                        }
                    }
                });
                initialized = true;
            } catch (Throwable ignored) {
            }

        }
    }

    public static void onModuleOpening(@NonNull MmkvModuleInfo moduleInfo) {
    }

    public static void onModuleOpened(@NonNull MmkvModuleInfo moduleInfo) {
    }


    public static boolean isMainProcess() {
        return isMainProcess;
    }

    public static String getProcessSuffix() {
        return processSuffix;
    }

    @Nullable
    public static MmkvEncryptor getDefaultHandler() {
        return null;
    }

    @Nullable
    public static MmkvMonitor getDefaultMonitor() {
        return null;
    }

    /**
     * Stores the context, listener and process data that createModule and ModuleBuilder read
     * later. The suffix comes from the process name: "app:remote" splits into two parts and gives
     * "remote". "app", "a:b:c" and "app:" (split drops the trailing empty part) do not give
     * exactly two parts, so they get "main".
     */
    public static void configure(@NonNull Context context, @NonNull String processName, boolean isMainProcess,
                                 boolean strictMode, boolean lazyLoad, @NonNull MmkvListener listener) {
        MMKVCompat.context = context;
        MMKVCompat.libraryLoader = listener;
        MMKVCompat.processName = processName;
        MMKVCompat.isMainProcess = isMainProcess;
        MMKVCompat.strictMode = strictMode;
        String[] processArr;
        if (!TextUtils.isEmpty(MMKVCompat.processName) &&
                (processArr = MMKVCompat.processName.split(":")).length == 2) {
            processSuffix = processArr[1];
        } else {
            processSuffix = "main";
        }
        if (!lazyLoad) {
            Logger.i("MMKVCompat", "load mmkv.so not lazy");
            // 主动加载so文件
            ensureLoaded(context);
        }
    }

    /**
     * Tries initMMKV until it succeeds or three attempts have been made in total. The counter is
     * never reset here, so after three failures every later call returns false at once and
     * createModule falls back to SharedPreferences.
     */
    public static boolean ensureLoaded(@NonNull Context context) {
        while (!initialized && initRetries < MAX_INIT_RETRIES) {
            initMMKV(context);
            initRetries++;
        }
        return initialized;
    }

    /**
     * Plain concatenation: ("shop", "cart") gives "shop_cart"; a null part appears as "null".
     */
    public static String joinModuleName(String prefix, String suffix) {
        return prefix + "_" + suffix;
    }

    /**
     * Picks the store in order. An empty module name gives a NoopMmkvProxy, a null context gives a
     * MmkvDelegate, and a listener reporting not available gives a SharedPreferences module; a
     * null listener skips that check. Otherwise MMKV is loaded if needed and the module opened. If
     * loading fails or opening throws, mkv stays null and the SharedPreferences module is
     * returned.
     */
    public static MmkvSharedPreferences createModule(@NonNull MmkvModuleInfo moduleInfo, String cryptKey,
                                                      boolean readOnly) {
        String moduleName = moduleInfo.getModuleName();
        if (!MmkvPreconditions.checkNotEmpty(moduleName, "MMKV module is empty")) {
            return new NoopMmkvProxy();
        }
        // Copied to locals so every check and use below sees the same values, even if configure
        // runs again meanwhile.
        final MmkvListener listener = libraryLoader;
        final Context localContext = context;
        if (!MmkvPreconditions.checkNotNull(localContext, "MMKV init fail due to context null")) {
            return new MmkvDelegate(moduleInfo, cryptKey, readOnly);
        }
        MmkvPreconditions.checkNotNull(localContext, "You should init MMKV first before use");
        if ((listener != null && !listener.isAvailable())) {
            return createSharedPreferencesModule(moduleInfo);
        }

        MMKV mkv = null;
        if (ensureLoaded(localContext)) {
            onModuleOpening(moduleInfo);
            long startTime = SystemClock.elapsedRealtime();
            try {
                // isSupportMultiple picks MMKV's multi-process mode; an empty cryptKey is passed
                // as null, which opens the file without encryption.
                mkv = MMKV.mmkvWithID(
                        moduleInfo.getModuleName(),
                        moduleInfo.isSupportMultiple() ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE,
                        moduleInfo.getSubModuleName(),
                        TextUtils.isEmpty(cryptKey) ? null : cryptKey,
                        readOnly);
            } catch (Throwable ignored) {
                // ignored
            }
            long endTime = SystemClock.elapsedRealtime();
            onModuleOpened(moduleInfo);
        }
        if (mkv != null) {
            final MmkvProxy mmkvProxy = new MmkvProxy(mkv, moduleInfo);
            mmkvProxy.setCallback(null);
            mmkvProxy.setEncryptor(null);
            mmkvProxy.setObserver(null);
            // Free space is checked on every open. Below the threshold the proxy is disabled, but
            // the log is written only for the first such module.
            long fileSize = getAvailableStorage();
            if (fileSize != -1 && fileSize < FREE_SIZE_LOW_THRESHOLD) {
                if (!lowStorageLogged) {
                    Logger.e("MMKVCompat", "moduleInfo: " + moduleInfo.toString() + " low freeSize: " + fileSize);
                    lowStorageLogged = true;
                }
                mmkvProxy.setEnabled(false);
            }
            return mmkvProxy;
        }
        return createSharedPreferencesModule(moduleInfo);
    }

    public static MmkvSharedPreferences getModule(@NonNull MmkvModuleInfo moduleInfo, String cryptKey) {
        return createModule(moduleInfo, cryptKey, false);
    }

    public static void resetState() {
        resetDefaults();
    }

    /**
     * Collects options for one module. Only source and moduleName are required; the rest default
     * to single-process, read-write, no name prefix, no root dir and no key.
     */
    public static class ModuleBuilder {
        @NonNull
        public final MMKVModuleSource source;
        @NonNull
        public final String moduleName;
        @NonNull
        public ProcessMode processMode = ProcessMode.singleProcess;
        public boolean readOnly = false;
        public boolean appendNamePrefix = false;
        @Nullable
        public String rootDir = null;
        @Nullable
        public String cryptKey;


        public ModuleBuilder(@NonNull MMKVModuleSource source, @NonNull String moduleName) {
            this.source = source;
            this.moduleName = moduleName;
        }

        /**
         * Builds the final name before opening. With source name "shop", moduleName "cart",
         * appendProcessName and suffix "remote" the name is "cart-remote", or "shop_cart-remote"
         * with withProcessPrefix. Outside the main process an onlyMainProcess module throws in
         * strict mode; otherwise it is logged and still created.
         */
        @NonNull
        public MmkvSharedPreferences build() {
            String realModule = moduleName;
            String module = source.getName();
            if (processMode == ProcessMode.onlyMainProcess) {
                if (!isMainProcess()) {
                    if (strictMode) {
                        throw new RuntimeException("method moduleOfMainProcess can not to be called in sub process, module = " + moduleName);
                    } else {
                        Logger.e("MMKVCompat", "method moduleOfMainProcess can not to be called in sub process, module = " + moduleName);
                        getDefaultListener();
                    }
                }
            } else if (processMode == ProcessMode.appendProcessName) {
                realModule = moduleName + "-" + getProcessSuffix();
            }
            if (appendNamePrefix) {
                realModule = joinModuleName(module, realModule);
            }
            return createModule(new MmkvModuleInfo(module, realModule, rootDir, processMode == ProcessMode.multiProcess), cryptKey, readOnly);
        }


        @NonNull
        public ModuleBuilder withProcessPrefix() {
            this.appendNamePrefix = true;

            return this;
        }

        @NonNull
        public ModuleBuilder setProcessMode(@NonNull ProcessMode processMode) {
            this.processMode = processMode;
            return this;
        }
    }


    /**
     * The name is prefixed with the source name, e.g. "shop_cart"; no key, read-write.
     */
    @Deprecated
    public static MmkvSharedPreferences getModuleFromSource(@NonNull MMKVModuleSource source,
                                                            @NonNull String moduleName, boolean processMulti) {
        return getModule(new MmkvModuleInfo(source.getName(), joinModuleName(source.getName(), moduleName), processMulti), null);
    }

    @Deprecated
    public static MmkvSharedPreferences getModuleFromSourceWithFlag(@NonNull MMKVModuleSource source,
                                                                    @NonNull String moduleName, boolean processMulti, boolean readOnly) {
        return createModule(new MmkvModuleInfo(source.getName(), joinModuleName(source.getName(), moduleName), processMulti), null, readOnly);
    }

    /**
     * Uses the name as given, with no prefix.
     */
    @Deprecated
    public static MmkvSharedPreferences getModuleByName(@NonNull String moduleName, boolean processMulti) {
        return getModule(new MmkvModuleInfo(moduleName, processMulti), null);
    }

    @Deprecated
    public static MmkvSharedPreferences getModuleByNameWithFlag(@NonNull String moduleName, boolean processMulti,
                                                                boolean readOnly) {
        return createModule(new MmkvModuleInfo(moduleName, processMulti), null, readOnly);
    }

}
