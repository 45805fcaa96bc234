/*
 * Checks, fetches and reports on one Lua resource component, using the component service reached
 * through Foundations. getLuaComponentDir validates the component's files before it returns their
 * directory. Validation results are kept in two places: an in-memory map keyed by component id,
 * and a persisted flag keyed by id plus version. downloadLuaComponent and preloadLuaComponent
 * request the latest component through a wrapper listener. The wrapper re-checks the files when a
 * fetch finishes, reports the result and elapsed time to CompFetchMonitor, and only then calls the
 * caller's listener.
 */
package app.effect3;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;
import app.goku.ExceptionReporter;
import effect.component.ComponentKeys;

import com.valdanor.effect.render_engine_sdk.utils.CompFetchMonitor;
import com.valdanor.pinduoduo.effect.foundation.IFetcherListener;

import renderengine.FileUtils2;
import renderengine.RenderEngineSpHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lua资源组件的加载器
 */
public class EffectComponentLoader {

    /**
     * Read once, when the class initialises; it falls back to 45000 ms if the configuration has no
     * value.
     */
    private static final long loadTimeoutMs = readLoadTimeout();
    private static final String logTag = ComponentKeys.componentKey("EffectComponentLoad");

    private static String getTag() {
        return logTag;
    }

    /**
     * Holds only true entries and is never cleared, so a component that once passes is not
     * re-scanned for as long as this loader lives.
     */
    private final Map<String/*componentId*/, Boolean/*legal*/> componentValidCache = new ConcurrentHashMap<>();
    private String luaPath;

    public EffectComponentLoader() {
    }

    /**
     * A value that will not parse, such as " 30s ", is reported and treated as missing, so the
     * 45000 default is returned.
     */
    private static long readLoadTimeout() {
        String timeoutString = Foundations.foundation().CONFIGURATION().getConfiguration("effectResource.load_base_wait_timeoutMs", null);
        if (timeoutString != null) {
            try {
                return Long.parseLong(timeoutString.trim());
            } catch (Exception e) {
                Foundations.foundation().EXCEPTION().reportException(e);
            }
        }
        return 45000L;
    }

    /*
     * 对Lua的资源文件按版本号维度做缓存，缓存一次成功后就没必要再检查文件的合法性了
     */
    private boolean checkComponentFilesLegal(String componentId) {
        // The cached flag is read first, but the directory check below still runs, so a component
        // that is updating returns false even when it is cached as valid.
        Boolean valid = componentValidCache.get(componentId);
        String componentDir = getComponentDirIfReady(componentId);
        if (TextUtils.isEmpty(componentDir)) {
            Foundations.foundation().LOG().e(getTag(), "checkComponentFilesLegal call with: componentDir is null");
            return false;
        }
        // A cached pass skips both the version lookup and the file scan.
        if (valid != null && valid) {
            return true;
        }
        String version = Foundations.foundation().VITA().getComponentVersion(componentId);
        // The persisted flag, keyed by id plus version, is consulted after the directory. A
        // version that once passed skips the file checks.
        if (RenderEngineSpHelper.getBoolean2(componentId + version)) {
            //存在即认为合法
            componentValidCache.put(componentId, true);
            return true;
        }
        Foundations.foundation().LOG().i(getTag(), "checkComponentFilesLegal call with: componentDir = " + componentDir);
        try {
            // A null file list fails validation and caches nothing, so the next call checks again.
            String[] componentFiles = Foundations.foundation().VITA().getComponentFiles(componentId);
            if (componentFiles == null) {
                Foundations.foundation().LOG().e(getTag(), "checkComponentFilesLegal call with: componentFiles is null");
                return false;
            }
            for (String componentFile : componentFiles) {
                Foundations.foundation().LOG().i(getTag(), "checkComponentFilesLegal call with: componentFile = " + componentFile);
                // Empty entries are skipped; any non-empty entry whose path fails
                // FileUtils2.isFilePathLegal fails the whole component, and nothing is cached.
                if (!TextUtils.isEmpty(componentFile)) {
                    String filePathName = componentDir + File.separator + componentFile;
                    boolean filePathLegal = FileUtils2.isFilePathLegal(filePathName);
                    if (!filePathLegal) {
                        Foundations.foundation().LOG().e(getTag(), "checkComponentFilesLegal call with: illegal file = " + componentFile);
                        return false;
                    }
                }
            }
            // Persisted before the in-memory entry. Because the key includes the version, a new
            // version is scanned again while older versions keep their flag.
            RenderEngineSpHelper.putBoolean2(componentId + version, true);
            componentValidCache.put(componentId, true);
            return true;
        } catch (Throwable e) {
            // Any throwable from the lookup or the scan is reported and counts as invalid, without
            // being cached.
            ExceptionReporter.getInstance().report(e);
            return false;
        }
    }

    public String getLuaComponentDir() {
        String componentId = "com.valdanor.pinduoduo.effect.commonLuaRes";
        // 在此统计lua组件
        CompFetchMonitor.CompsFetchType type = CompFetchMonitor.nextFetchType("commonLuaRes_times");
        boolean legal = checkComponentFilesLegal(componentId);
        // nextFetchType may return null, and then nothing is reported. In both branches the result
        // is reported as a success; the component type records the outcome, ORIGIN for legal files
        // and LOCAL otherwise.
        if (type != null) {
            if (legal) {
                CompFetchMonitor.monitorCompsFetchWithSource(type, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_SUCCESS, CompFetchMonitor.ComponentType.COMPS_ORIGIN, componentId);
            } else {
                CompFetchMonitor.monitorCompsFetchWithSource(type, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_SUCCESS, CompFetchMonitor.ComponentType.COMPS_LOCAL, componentId);
            }
        }
        if (!legal) {
            return "";
        }

        // Only reached after validation has passed. The fixed sub-path is appended, so a directory
        // of "/data/c" becomes "/data/c/effectLuaRes/commonLuaRes".
        String componentDir = getComponentDirIfReady(componentId);
        componentDir = componentDir + "/effectLuaRes/commonLuaRes";
        Foundations.foundation().LOG().i(getTag(), "getLuaComponentDir call with: componentDir = " + componentDir);
        return componentDir;
    }

    /**
     * Returns "" while the component is in the updating set, so callers treat it as not ready. A
     * null set means nothing is updating, and the directory is looked up directly.
     */
    private String getComponentDirIfReady(String componentId) {
        Set<String> updatingComps = Foundations.foundation().VITA().getUpdatingComps();
        if (updatingComps != null && updatingComps.contains(componentId)) {
            return "";
        }
        return Foundations.foundation().VITA().getComponentDir(componentId);
    }

    /**
     * The same fetch as downloadLuaComponent, with no caller listener; only the wrapper's
     * monitoring runs.
     */
    public void preloadLuaComponent() {
        downloadLuaComponent(null);
    }

    public void downloadLuaComponent(@Nullable IFetcherListener listener) {
        fetchComponents(Collections.singletonList("com.valdanor.pinduoduo.effect.commonLuaRes"), "effect_lua_download", listener);
    }

    /**
     * Stored so that reportLuaPathResult can attach the path to its reports; it stays null until
     * this is called.
     */
    public void setLuaPath(@NonNull String luaPath) {
        this.luaPath = luaPath;
    }

    public void reportLuaPathResult(int result, boolean isSignError, float step) {
        // A result of 0 counts as success. Any other code is reported as a failure that carries
        // both the code and a RuntimeException naming it.
        if (result == 0) {
            CompFetchMonitor.monitorCompsFetchDetailed(CompFetchMonitor.CompsFetchType.COMPS_LUA_VM, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_SUCCESS, CompFetchMonitor.ComponentType.COMPS_ORIGIN, step, null, "com.valdanor.pinduoduo.effect.commonLuaRes", null, luaPath, isSignError);
        } else {
            CompFetchMonitor.monitorCompsFetchDetailed(CompFetchMonitor.CompsFetchType.COMPS_LUA_VM, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_FAIL, CompFetchMonitor.ComponentType.COMPS_ORIGIN, step, new RuntimeException("setLuaPath result = " + result), "com.valdanor.pinduoduo.effect.commonLuaRes", result, luaPath, isSignError);
        }
    }

    private void fetchComponents(@NonNull List<String> componentIds,
                                 @NonNull String fromSource,
                                 @Nullable IFetcherListener listener) {
        // Each fetch gets its own wrapper, so each fetch is timed from the moment its request is
        // made.
        Foundations.foundation().VITA().fetchLatestComps(componentIds, fromSource, new FetchListenerWrapper(listener), true);
    }

    private final class FetchListenerWrapper implements IFetcherListener {
        @Nullable
        private final IFetcherListener listener;
        /**
         * Taken from elapsedRealtime, which is monotonic, so the measured step is not affected by
         * wall-clock changes.
         */
        long startTime;

        private FetchListenerWrapper(@Nullable IFetcherListener listener) {
            this.listener = listener;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onUpdateFinished(@NonNull String componentId,
                                     @NonNull UpdateResult result,
                                     @Nullable String errorMessage) {
            Foundations.foundation().LOG().i(getTag(), "onFetchEnd(FetchListenerWrapper.java) call with: compId = [" + componentId + "], result = [" + result + "], errorMsg = [" + errorMessage + "]");
            // Re-validates on every callback, whatever the result. This can also persist a new
            // version's flag or update the cache as a side effect.
            CompFetchMonitor.ComponentType type = checkComponentFilesLegal(componentId) ? CompFetchMonitor.ComponentType.COMPS_ORIGIN : CompFetchMonitor.ComponentType.COMPS_LOCAL;
            long step = SystemClock.elapsedRealtime() - startTime;
            // Result values other than these three produce no monitoring, but they are still
            // forwarded to the listener below.
            switch (result) {
                case FAIL: {
                    CompFetchMonitor.monitorCompsFetch(CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_FAIL, type, step, new RuntimeException(errorMessage), componentId);
                    break;
                }
                case SUCCESS: {
                    CompFetchMonitor.monitorCompsFetch(CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_SUCCESS, type, step, null, componentId);
                    break;
                }
                case NO_UPDATE: {
                    CompFetchMonitor.monitorCompsFetch(CompFetchMonitor.CompsFetchType.COMPS_FETCH_LATEST, CompFetchMonitor.CompsFetchResult.COMPS_FETCH_NO_UPDATE, type, step, null, componentId);
                    break;
                }
            }
            // Runs after monitoring, so the caller sees the result only once it has been reported.
            if (listener != null) {
                listener.onUpdateFinished(componentId, result, errorMessage);
            }
        }
    }

}
