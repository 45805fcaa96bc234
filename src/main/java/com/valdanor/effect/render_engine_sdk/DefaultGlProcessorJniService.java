/*
 * Wraps a native effect render engine for beauty, filter, sticker and style effects, and keeps on
 * the Java side the state needed to rebuild it. The constructor creates the native engine and
 * starts background work: the texture period cache size, the image-object preload and a delayed
 * pre-parse. `initEffectEngine` then initializes it, and most public calls forward to native
 * methods only while `engineInitialized` is true. Calls that need the script VM go through
 * `runWhenJsReady`, which may load the VM on a worker and queue the follow-up in `jsReadyTasks`.
 * `draw` drains that queue on the render thread before each native frame. Paths, toggles and
 * beauty parameters are cached so that, after `destroyEffectEngine`, the next initialization
 * replays them through `restoreLastStatus`.
 */
package com.valdanor.effect.render_engine_sdk;

import effect.BitmapCache;

import algo.system.AlgoSystem;
import algo.system.AlgoSystemFactory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;
import app.effect2.Logger2;
import app.effect3.EffectComponentLoader;
import app.effect3.EffectFeatureFlags;
import app.goku.ExceptionReporter;
import app.goku.ExtraInfoScope;
import app.util.constants.ListConstants;

import apm.file.SensitiveApiGuard;

import effect.callback.RenderEffectCallback;
import effect.callback.RenderEngineInitCallbackWrapper;

import effect3.EffectEngineFactory;

import renderengine.AbFlags;
import renderengine.CmtReportUtils;
import renderengine.EffectKeyUtils;
import renderengine.FileUtils2;
import renderengine.RenderEngineSpHelper;

import init.EffectInitCallback;
import renderutil.TextureHelper;

import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceUtils;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;
import com.valdanor.effect.aipin_wrapper.face.FaceEngineOutput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineInput;
import com.valdanor.effect.aipin_wrapper.gesture.GestureEngineOutput;
import com.valdanor.effect.aipin_wrapper.segment.SegmentEngineOutput;
import com.valdanor.effect.render_engine_sdk.base.BeautyFlag;
import com.valdanor.effect.render_engine_sdk.base.EffectBaseInfo;
import com.valdanor.effect.render_engine_sdk.base.EffectEventType;
import com.valdanor.effect.render_engine_sdk.base.EffectRenderTimeInfo;
import com.valdanor.effect.render_engine_sdk.base.FeatureFlag;
import com.valdanor.effect.render_engine_sdk.base.RenderConfig;
import com.valdanor.effect.render_engine_sdk.callbacks.IAudioFrameCallback;
import com.valdanor.effect.render_engine_sdk.callbacks.IEffectSdkCallback;
import com.valdanor.effect.render_engine_sdk.callbacks.IRenderEngineInitCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEvent;
import com.valdanor.effect.render_engine_sdk.event.EffectEventCallback;
import com.valdanor.effect.render_engine_sdk.event.EffectEventData;
import com.valdanor.effect.render_engine_sdk.img_enhance.EnhanceParseEntity;
import com.valdanor.effect.render_engine_sdk.media.AudioEncodeConfig;
import com.valdanor.effect.render_engine_sdk.soload.EffectSoLoad;
import com.valdanor.effect.render_engine_sdk.soload.BelsaViaInitManager;
import com.valdanor.pdd_av_foundation.effect_common.NativeAbUtils;
import com.valdanor.pinduoduo.effect.base.api.support.def.EffectBiz;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStageOwner;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.utils.CostLogger;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.effectservice.interfaces.IHitResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultGlProcessorJniService extends EffectJniBase implements InternalGlProcessorJniService {

    /**
     * Includes `hashCode()` so log lines from several live instances can be told apart.
     */
    private final String logTag;
    private final CostLogger perfTimer;
    /**
     * Set by `destroyEffectEngine` and never cleared in this class, so every initialization after
     * the first destroy replays the cached state through `restoreLastStatus`.
     */
    private final AtomicBoolean destroying = new AtomicBoolean(false);
    /**
     * Guards the resource-path setters, which only need a native engine to exist. Most other calls
     * check `engineInitialized` instead.
     */
    private final AtomicBoolean engineCreated = new AtomicBoolean(false);
    private final AtomicBoolean engineInitialized = new AtomicBoolean(false);
    /**
     * Stays empty until `prepareJsReady` succeeds, then becomes "js".
     */
    private String effectRenderEngineType = "";
    /**
     * True only after `prepareJsReady` gets status 0 from setting the common package path. Cleared
     * on destroy, so a recreated engine must prepare the VM again.
     */
    private final AtomicBoolean jsEngineReady = new AtomicBoolean(false);


    @NonNull
    private EffectBaseInfo effectBaseInfo = new EffectBaseInfo();
    /**
     * Size of the output texture owned by the Bitmap `draw`; a size change forces reallocation.
     */
    private int textureWidth;
    private int textureHeight;
    /**
     * One-element array so it can be handed straight to `glDeleteTextures` and
     * `TextureHelper.generateTexture`. -1 means no texture is allocated.
     */
    private final int[] textureIds = new int[]{-1};

    /**
     * Last values passed to `openFaceBeautify`/`openFaceLift`, replayed by `restoreLastStatus`.
     */
    private boolean faceBeautifyEnabled = true;
    private boolean faceLiftEnabled = true;
    /**
     * The three AB values below are read once in the constructor and fixed for the life of this
     * instance.
     */
    private final boolean useNewFaceReshapeAb;
    private final boolean facialFilterDisabled;
    private final boolean resetWhiteLevelInFilter;

    private final boolean preParseEffectPathEnabled;

    /**
     * Refreshed on every `setBizType` call, and decides whether `runOrAddToInitCache` defers work
     * until the second draw.
     */
    private boolean cacheInitRunnableEnabled;


    /**
     * Each path below is paired with a "Set" flag. The setter skips a repeat of the same path, and
     * destroy clears the flags so restore sends the same paths again.
     */
    private String buildInResDirPath = "";
    private boolean buildInResDirSet = false;
    private String skinSmoothPath = "";
    private boolean skinSmoothPathSet = false;
    private String faceReshapePath = "";
    private boolean faceReshapePathSet = false;
    /**
     * Keyed by event name, so only the latest data per name survives. It is flushed to native at
     * the start of each draw and cleared on destroy.
     */
    private HashMap<String, EffectEventData> pendingEventData = new HashMap<>();

    @Nullable
    private String facialFilterPath = "";
    private boolean facialFilterPathSet = false;
    private final ResourcePathProvider resourceRepository;
    /**
     * Static and shared by all instances. The pre-parse task is posted and removed through it.
     */
    private static final BizHandler MAIN_HANDLER = HandlerBuilder.ofMain(ThreadBiz.Effect).build();
    private boolean useNewSmoothSkinAb;
    private boolean useNewSmoothSkin;
    /**
     * Concurrent map because `setSkinSmoothPath` and `setFaceReshapePath` iterate it while
     * `setBeautyParams` writes to it. A ConcurrentHashMap tolerates that without
     * ConcurrentModificationException. Keys 2 and 30 are kept mutually exclusive.
     */
    private final Map<Integer, Float> beautyParamsCache;
    private boolean faceDetectEnabled;
    private boolean skinBeautyFaceMaskEnabled;
    private int filterMode;
    /**
     * Parallel lists: index i of the paths list matches index i of the configs list.
     * `restoreLastStatus` replays them through `addEffectPath`.
     */
    private final ArrayList<String> addedEffectPaths = new ArrayList<>();
    private final ArrayList<String> addedEffectConfigs = new ArrayList<>();


    private String effectPath;
    private String generalFilterPath = "";
    /**
     * -1 means never set. Restore only reapplies values that are 0 or more.
     */
    private float filterIntensity = -1.0F;
    private String styleEffectPath = "";
    private boolean styleEffectMode;
    /**
     * Same -1 rule as `filterIntensity`, checked against 0.0 in `restoreLastStatus`.
     */
    private double styleEffectIntensity = -1.0;
    /**
     * Process-wide one-shot guard for the image-object preload. It is reset only when the native
     * library is not loaded, so a later call can retry.
     */
    private static final AtomicBoolean preloadStarted = new AtomicBoolean();


    private @Nullable
    EffectEventCallback userEventCallback;
    /**
     * Volatile because worker threads read it in `loadJsVmAndDispatch` and reporting, while
     * `setBizType` writes it.
     */
    private volatile String bizType;
    private final ExtraInfoScope effectReporter;
    private @Nullable
    AlgoSystem algoSystem;
    private @NonNull
    EffectComponentLoader componentLoader = new EffectComponentLoader();
    /**
     * Runnables deferred by `runOrAddToInitCache` while no frame has been drawn; `draw` runs and
     * clears them.
     */
    private final List<Runnable> initCacheRunnables = new ArrayList<>();
    /**
     * Starts at 1 and `draw` increments it each frame. 1 therefore means no draw yet, and 2 is the
     * state seen at the start of the second draw.
     */
    private long initPhase = 1;


    /**
     * Kept in a field so the exact same Runnable instance can be removed from `MAIN_HANDLER` in
     * `setBizType` and `destroyEffectEngine`.
     */
    private final Runnable preParseTask = this::preParseIfEnabled;

    public DefaultGlProcessorJniService(@NonNull Context context, @NonNull String bizType) {
        // Applies the shared key prefix, then appends this instance's hash code.
        logTag = EffectKeyUtils.addPrefix("DefaultGlProcessorJniService:") + hashCode();
        perfTimer = new CostLogger(logTag);
        useNewFaceReshapeAb = NativeAbUtils.getAbValue("ab_effect_force_use_new_facereshape", false);
        facialFilterDisabled = NativeAbUtils.getAbValue("ab_effect_facial_filter_disable_63600", true);
        resetWhiteLevelInFilter = NativeAbUtils.getAbValue("ab_effect_fix_reset_white_level_in_filter", true);
        preParseEffectPathEnabled = NativeAbUtils.getAbValue("ab_pre_parse_effect_path_63800", false);
        resourceRepository = EffectEngineFactory.createEngine().getEffectResourceRepository();
        effectReporter = ExtraInfoScope.create();
        getLogger().i(logTag, "GlProcessorJni");
        this.bizType = bizType;
        // Starts the Lua component preload before the engine exists, so the component directory
        // may be ready when `prepareJsReady` asks for it.
        componentLoader.preloadLuaComponent();
        // The native engine is created here rather than at init, so the path setters guarded by
        // `engineCreated` work before `initEffectEngine`.
        createEffectEngine();
        beautyParamsCache = new ConcurrentHashMap<>();
        // Runs on a worker because it queries ActivityManager and parses remote config. The native
        // cache size is only applied if the engine already exists by then.
        Foundations.foundation().THREAD().getWorkExecutor().execute(
                this::updateTexturePeriodCache,
                "DefaultGlProcessorJniService#init"
        );
        // Static and guarded by `preloadStarted`, so only the first instance in the process
        // actually starts the preload.
        preloadImageObjectsAsync(null);
        // Delays the pre-parse by 800 ms. `setBizType` cancels this post and runs the check at
        // once.
        MAIN_HANDLER.postDelayed("DefaultGlProcessorJniService#init", preParseTask, 800L);
    }

    /**
     * Fills in default resource paths only for slots still empty. Passing null makes each setter
     * resolve a default from `resourceRepository` for the current `bizType`. Per-step durations go
     * into `stage`. Non-zero codes are only logged, so initialization continues if a default
     * cannot be set.
     */
    private void initResPaths(InitEngineStage stage) {
        if (TextUtils.isEmpty(buildInResDirPath)) {
            long start = SystemClock.elapsedRealtime();
            int resultCode = setBuildInResDirPath(null);
            perfTimer.logCost("initRes_nativeSetBuildInResDirPath", SystemClock.elapsedRealtime() - start);
            stage.initRes_nativeSetBuildInResDirPath = SystemClock.elapsedRealtime() - start;
            if (resultCode != 0) {
                getLogger().i(logTag, "setBuildInResDirPath fail error code = " + resultCode);
            }
        }

        if (TextUtils.isEmpty(skinSmoothPath)) {
            long start = SystemClock.elapsedRealtime();
            int resultCode = setSkinSmoothPath(null);
            stage.initRes_setSkinSmoothPath = SystemClock.elapsedRealtime() - start;
            perfTimer.logCost("initRes_setSkinSmoothPath", SystemClock.elapsedRealtime() - start);
            if (resultCode != 0) {
                getLogger().i(logTag, "setSkinSmoothPath fail error code = " + resultCode);
            }
        }
        if (TextUtils.isEmpty(faceReshapePath)) {
            long start = SystemClock.elapsedRealtime();
            int resultCode = setFaceReshapePath(null);
            stage.initRes_setFaceReshapePath = SystemClock.elapsedRealtime() - start;
            perfTimer.logCost("initRes_setFaceReshapePath", SystemClock.elapsedRealtime() - start);
            if (resultCode != 0) {
                getLogger().i(logTag, "setFaceReshapePath fail error code = " + resultCode);
            }

        }
    }

    /**
     * Runs on a worker thread. Whatever the VM init returns is carried to `runJsReadyTask`, which
     * then executes on the draw thread.
     */
    private void loadJsVmAndDispatch(
            Runnable jsReadyRun,
            Runnable jsReadyTask,
            AtomicBoolean asyncLoadVal,
            long start,
            String effectResPath) {
        // 10001 is what gets dispatched if initBelsaViaWithTimeout throws. The finally block always
        // queues a task, so the draw thread learns the outcome even on failure.
        int result = 10001;
        try {
            // Blocks this worker for at most the memoized timeout (10 000 ms unless the
            // configuration overrides it).
            int vmId = BelsaViaInitManager.initBelsaViaWithTimeout(bizType, jsSoLoadTimeout.get());
            result = vmId;
            getLogger().i(logTag, "loadJsVmAsync jsVm = " + vmId);
        } catch (Throwable u) {
            ExceptionReporter.getInstance().reportWithTag(u, logTag);
        } finally {
            int finalResult = result;
            // Locked because `draw` iterates and clears the same list under this monitor.
            synchronized (jsReadyTasks) {
                jsReadyTasks.add(() -> runJsReadyTask(
                        finalResult,
                        jsReadyRun,
                        jsReadyTask,
                        asyncLoadVal,
                        start,
                        effectResPath));
            }
        }
    }

    /**
     * Completes VM preparation by pointing native code at the Lua component directory. An empty
     * directory is given status 10003 without a native call. Every outcome is reported with the
     * elapsed time and whether loading was asynchronous. A non-zero status goes to
     * `onEffectJsonPrepare(false, ...)`, which reports the failure and re-registers events. Only
     * status 0 marks the engine ready.
     */
    private void prepareJsReady(AtomicBoolean asyncLoadVal, long start, String effectResPath) {
        int sVmId;
        String dir = componentLoader.getLuaComponentDir();
        if (TextUtils.isEmpty(dir)) {
            sVmId = 10003;
        } else {
            sVmId = nativeSetCommonPackagePath(dir, true);
        }
        componentLoader.reportLuaPathResult(sVmId, asyncLoadVal.get(), SystemClock.elapsedRealtime() - start);
        if (sVmId != 0) {
            sdkCallback.onEffectJsonPrepare(false, sVmId, effectResPath);
        } else {
            effectRenderEngineType = "js";
            // build-time JS engine switch, currently "OFF"
            if (TextUtils.equals("OFF", "ON") && !Foundations.foundation().AB().isFlowControl(
                    "ab_effect_enable_js_dynamic_63600", false)) {
                effectRenderEngineType = "c";

            }
            jsEngineReady.set(true);
        }
    }

    /**
     * Only a VM init result of 10000 leads to `prepareJsReady`. The deferred effect task runs only
     * if that preparation set `jsEngineReady`. For example, 10000 followed by package-path status
     * 0 runs the task, such as `nativeAddEffectPath`. Any other VM result is reported as the load
     * result and the task is dropped.
     */
    private void runJsReadyTask(int sVmId, Runnable jsReadyRun, Runnable jsReadyTask, AtomicBoolean asyncLoadVal, long start, String effectResPath) {
        if (sVmId == 10000) {
            jsReadyRun.run();
            if (jsEngineReady.get())
                jsReadyTask.run();
        } else {
            componentLoader.reportLuaPathResult(sVmId, asyncLoadVal.get(), SystemClock.elapsedRealtime() - start);
            sdkCallback.onEffectJsonPrepare(false, sVmId, effectResPath);
        }
    }

    /**
     * Caches each skin image file in native memory, one report stage per file.
     */
    public static void preloadImageObjects(String logTag) {
        // When the native library cannot be loaded, the guard is reset so the next
        // `preloadImageObjectsAsync` can start over.
        if (!EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.Other)) {
            preloadStarted.set(false);
            Foundations.foundation().LOG().i(logTag, "The so is not ready, returned!");
            return;
        }
        java.util.Collection<String> files = BitmapCache.skinFilePaths.get();
        for (String filePath : files) {
            File file = new File(filePath);
            // A missing file is skipped without a report. The loop keeps going for the remaining
            // paths.
            if (!file.exists()) {
                Foundations.foundation().LOG().i(logTag, "nativePreloadImageObject, %s, not exist,return!", filePath);
                continue;
            }
            long t2 = SystemClock.elapsedRealtime();
            NativeImageObjectCacheStage stage = new NativeImageObjectCacheStage();
            boolean result = false;
            try {
                // The length is captured before the native call, so the `finally` report carries
                // it even if `_cacheImageObject` throws.
                stage.length = file.length();
                result = _cacheImageObject(filePath);
                Foundations.foundation().LOG().i(logTag, "cacheImageObject: %s,cost = %d, size=%d, %s", result, SystemClock.elapsedRealtime() - t2, stage.length, filePath);
            } finally {
                stage.result = result;
                stage.cost = SystemClock.elapsedRealtime() - t2;
                stage.reportFirstTime(false);
            }
        }
    }


    /**
     * Warms the native parser with the default skin-smooth resource. `resolveResourcePath(null)`
     * always takes the default branch. Setting the built-in resource directory first lets the
     * parse find shared assets.
     */
    private void preParseEffectPath() {
        final String resolveSkinSmooth = resolveResourcePath(null);
        if (resolveSkinSmooth != null) {
            long t = SystemClock.elapsedRealtime();
            setBuildInResDirPath(buildInResDirPath);
            boolean sysResult = _parseEffectPath(resolveSkinSmooth);
            Foundations.foundation().LOG().i(logTag, "preParse[%s],%s, cost: %d ms", resolveSkinSmooth, sysResult, SystemClock.elapsedRealtime() - t);
        }
    }

    /**
     * The size comes from `getPeriodMemoryCacheSize`. It is only pushed to native if the engine
     * exists, but the bitmap preload starts in either case.
     */
    private void updateTexturePeriodCache() {
        long t = SystemClock.elapsedRealtime();
        float periodCacheSize = getPeriodMemoryCacheSize();
        if (engineCreated.get()) {
            setTexturePeriodCacheSize(periodCacheSize);
        }
        Foundations.foundation().LOG().i(logTag, "setTexturePeriodCacheSize cost, %d; periodCacheSize=%.3f,", SystemClock.elapsedRealtime() - t, periodCacheSize);
        BitmapCache.startPreload();
    }

    /**
     * Memoized, so the timeout configuration is read once per process and reused by every VM load.
     */
    private static final Supplier<Long> jsSoLoadTimeout = Suppliers.memoize(DefaultGlProcessorJniService::getJsSoLoadTimeoutMs);

    public static Long getJsSoLoadTimeoutMs() {
        return EffectSoLoad.readTimeoutConfig("effect_render_engine.load_js_so_wait_timeoutMs", 10_000L);
    }

    /**
     * Starts at most one preload at a time across the process, and only while the AB switch allows
     * it. The argument is only logged.
     */
    public static void preloadImageObjectsAsync(@Nullable String s) {
        String logTag = EffectKeyUtils.addPrefix("DefaultGlProcessorJniService:");
        Foundations.foundation().LOG().i(logTag, "nativePreloadImageObject:%s", s);
        if (Foundations.foundation().AB().isFlowControl("ab_render_engine_cache_imageobject", true) && preloadStarted.compareAndSet(false, true)) {
            Foundations.foundation().THREAD().getWorkExecutor().execute(
                    () -> preloadImageObjects(logTag),
                    "DefaultGlProcessorJniService#nativePreloadImageObject");
        }
    }


    /**
     * The compare-and-set ensures the native engine is created once per create/destroy cycle. It
     * returns true even when the native create result is non-zero, because that result is only
     * logged.
     */
    private boolean createEffectEngine() {
        if (engineCreated.compareAndSet(false, true)) {
            int result = nativeCreateEffectEngine();
            getLogger().i(logTag, "effect engine create result = %d", result);
        }
        return engineCreated.get();
    }

    /**
     * Loop control applies only to the live-magic business type, and only while the fake magic
     * fragment flag is on.
     */
    private void applyLoopEnableForLive(boolean enable) {
        if (AbFlags.isFakeMagicFragmentEnabled() && TextUtils.equals(EffectBiz.LIVE.MAGIC.VALUE, bizType)) {
            setLoopEnable(enable);
        }
    }

    private void resetEffectForMagic() {
        if (AbFlags.isFakeMagicFragmentEnabled() && TextUtils.equals(EffectBiz.LIVE.MAGIC.VALUE, bizType)) {
            resetEffect();
        }
    }

    /**
     * Silently dropped before initialization.
     */
    private void postEffectEvent(@NonNull EffectEventType eventType) {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "effectPostEvent() called: eventType = [" + eventType + "]");
        nativeEffectPostEvent(eventType.getTypeNum());
    }

    /**
     * Picks the skin-smooth resource. A legal explicit path wins. Otherwise, when the new-skin AB
     * is on, the new path is tried and `useNewSmoothSkin` records whether one was found. An empty
     * result falls back to the classic path. Null is returned if the final path is still illegal.
     */
    @Nullable
    private String resolveResourcePath(@Nullable String path) {
        if (path == null || !(FileUtils2.isFilePathLegal(path))) {
            if (useNewSmoothSkinAb) {
                path = ResourcePathHelper.getNewSmoothSkinPath(resourceRepository, bizType);
                useNewSmoothSkin = !TextUtils.isEmpty(path);
            }
            if (TextUtils.isEmpty(path)) {
                path = ResourcePathHelper.getSmoothSkinPath(resourceRepository, bizType);
            }
            if (path == null || !(FileUtils2.isFilePathLegal(path))) return null;
        }
        return path;
    }

    /**
     * Reads "category" from the config JSON, with 0 for empty or malformed input. For example,
     * `{"category":2}` gives 2, which `addEffectPath` excludes from the restore list.
     */
    private int getEffectCategory(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return 0;
        }
        try {
            JSONObject obj = new JSONObject(configJson);
            return obj.optInt("category", 0);
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
        }
        return 0;
    }

    /**
     * Returns the last path segment and records it in the reporter extras as a side effect. For
     * example, "/res/lut/yuantu" gives "yuantu". Empty or null input is returned unchanged.
     */
    private String getEffectRealName(String path) {
        if (TextUtils.isEmpty(path)) return path;
        File file = new File(path);
        String name = file.getName();
        effectReporter.putExtra("effectRealName", name);
        return name;
    }

    private float getAvailableMemoryMb() {
        Context context = Foundations.foundation().APP_TOOLS().application();
        ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Converts bytes to MiB. For example, 2 147 483 648 available bytes gives 2048.0.
        return (memInfo.availMem / (1.0f * 1024L * 1024L));
    }

    /**
     * Chooses the largest configured size strictly below available memory times the rate (default
     * 0.125). For example, 2048 MB and [64,128,256,512] give a limit of 256 and pick 128, since
     * 256 is not strictly below the limit. The 30 default stays only when there is no
     * configuration or parsing throws. A configuration with no fitting entry yields 0.
     */
    private float getPeriodMemoryCacheSize() {
        final float availableMem = getAvailableMemoryMb();
        float bestUseSize = 30f;
        try {
            String msg = Foundations.foundation().CONFIGURATION().getConfiguration("effect_reporter.period_memory_config", null);
            if (msg != null) {
                JSONObject json = new JSONObject(msg);

                JSONArray pref = json.optJSONArray("image_cache_list");
                final double rate = json.optDouble("image_cache_rate", 0.125d);
                int largestFit = 0;
                final double limit = availableMem * rate;
                if (pref != null) {
                    for (int i = 0; i < pref.length(); i++) {
                        int v = pref.getInt(i);
                        if (v > largestFit && v < limit) {
                            largestFit = v;
                        }
                    }

                }
                bestUseSize = largestFit;
            }
        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportWithTag(e, logTag);
        }
        return bestUseSize;
    }

    /**
     * Resource path setup may be deferred to the second draw, depending on `runOrAddToInitCache`.
     */
    private void runInitRes(@NonNull InitEngineStage stage) {
        getLogger().i(logTag, "initRes");
        runOrAddToInitCache(() -> initResPaths(stage), logTag);
    }

    /**
     * Builds a per-business AB key with '#' replaced by '_'. For example, "live#magic" becomes
     * "ab_enable_cache_runnable_init_live_magic_64100". The switch defaults to on in debug or
     * internal builds.
     */
    private boolean isCacheRunnableInitEnabled(String bizType) {
        String abKey = String.format("ab_enable_cache_runnable_init_%s_64100", bizType)
                .replace("#", "_");
        return Foundations.foundation().AB().isFlowControl(abKey, Foundations.foundation().APP_TOOLS().isDebug() || Foundations.foundation().APP_TOOLS().isInternalEnvironment());
    }

    /**
     * Sets device level 1 at once from a cached positive whitelist result or a forcing AB.
     * Otherwise it checks the whitelist on a worker. Nothing is set while the feature flag is off.
     */
    private void loadDeviceLevel() {
        if (EffectFeatureFlags.isSetDeviceLevelEnabled()) {
            if (RenderEngineSpHelper.getBoolean2("KEY_240_WHITE_LIST_RESULT") || Foundations.foundation().AB().isFlowControl("ab_effect_force_support_makeup_64400", false)) {
                getLogger().i(logTag, "loadAndSetDeviceLevel cache");
                setDeviceLevelInternal(1);
            } else {
                Foundations.foundation().THREAD().getWorkExecutor().execute(
                        this::checkDeviceWhiteList,
                        "DefaultGlProcessorJniService##loadAndSetDeviceLevel");
            }
        } else {
            getLogger().i(logTag, "loadAndSetDeviceLevel ab close");
        }
    }

    /**
     * Stores the whitelist result for later sessions. On success the level change is queued on
     * `jsReadyTasks`, so the native call happens on the draw thread rather than on the service's
     * callback thread.
     */
    private void checkDeviceWhiteList() {
        EffectServiceUtils.getCachedService().checkIn240MakupWhiteList(0, new IHitResult() {
            @Override
            public void onHitFail() {
                RenderEngineSpHelper.putBoolean2("KEY_240_WHITE_LIST_RESULT", false);
                getLogger().i(logTag, "loadAndSetDeviceLevel onHitFail: ");
            }

            @Override
            public void onHitSuccess() {
                getLogger().i(logTag, "loadAndSetDeviceLevel onHitSuccess");
                RenderEngineSpHelper.putBoolean2("KEY_240_WHITE_LIST_RESULT", true);
                synchronized (jsReadyTasks) {
                    jsReadyTasks.add(new Runnable() {
                        @Override
                        public void run() {
                            setDeviceLevelInternal(1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns -1 before initialization, 0 when the work was deferred until the VM is ready,
     * otherwise the native result (or -1 if the VM is not ready). The path is recorded for restore
     * before the native call, so a later failure still leaves it in the list.
     */
    @Override
    public int addEffectPath(
            @NonNull String applyEffectPath,
            String configJson,
            RenderEffectCallback callback) {
        getLogger().i(logTag, "addEffectPath() called: path = [" + applyEffectPath + "], configJson = [" + configJson + "], callback = [" + callback + "]");
        if (!engineInitialized.get()) return -1;
        // Starts fresh info for the new effect. `sdkCallback` fills it as native reports audio,
        // enable and prepare events.
        effectBaseInfo = new EffectBaseInfo();
        if (AbFlags.isGiftFixEnabled()) {
            int category = getEffectCategory(configJson);
            if (category != 2) {
                addedEffectPaths.add(applyEffectPath);
                addedEffectConfigs.add(configJson);
            }
        }

        applyLoopEnableForLive(true);
        // Marks the start time so `reportEffectInfo` can compute the load time of this effect.
        lastEffectStartTime = System.currentTimeMillis();
        if (runWhenJsReady(applyEffectPath, () -> addEffectPathInternal(applyEffectPath, configJson))) {
            return 0;
        }
        return jsEngineReady.get() ? nativeAddEffectPath(applyEffectPath, TextUtils.isEmpty(configJson) ? "" : configJson, sdkCallback) : -1;
    }

    private void addEffectPathInternal(String applyEffectPath, String configJson) {
        nativeAddEffectPath(applyEffectPath, TextUtils.isEmpty(configJson) ? "" : configJson, sdkCallback);
    }

    /**
     * Returning true means the task was handed to an asynchronous VM load and will run on a later
     * draw. Returning false means the caller must make the native call itself, but only if
     * `jsEngineReady` is true. Each call made while not ready schedules its own worker load and
     * queued task.
     */
    private boolean runWhenJsReady(String effectResPath, Runnable jsReadyTask) {
        if (jsEngineReady.get()) return false;
        long t = SystemClock.elapsedRealtime();
        final AtomicBoolean asyncLoadVal = new AtomicBoolean();
        Runnable jsReadyRun = () -> prepareJsReady(asyncLoadVal, t, effectResPath);

        // build-time JS engine switch, currently "OFF"
        if (TextUtils.equals("OFF", "ON")) {
            boolean enableStartJsEngine = Foundations.foundation().AB().isFlowControl("ab_effect_enable_start_js_engine_64600", true);
            getLogger().i(logTag, "ab_effect_enable_start_js_engine_64600 enableStartJsEngine=" + enableStartJsEngine);

            if (!enableStartJsEngine) {
                jsEngineReady.set(true);
                return false;
            }
        }

        // A zero-timeout probe. If the VM is already up, preparation runs synchronously on this
        // thread and no worker hop is needed.
        if (BelsaViaInitManager.initBelsaViaWithTimeout(bizType, 0L) == 10000) {
            getLogger().i(logTag, "no wait jsReadyRun.run()");
            jsReadyRun.run();
            return false;
        }
        // Marks this attempt as asynchronous for the Lua path report made in `prepareJsReady` or
        // `runJsReadyTask`.
        asyncLoadVal.set(true);
        Foundations.foundation().THREAD().getWorkExecutor().execute(
                () -> loadJsVmAndDispatch(
                        jsReadyRun,
                        jsReadyTask,
                        asyncLoadVal,
                        t, effectResPath),
                logTag);
        return true;
    }

    private void setEffectPathNative(String path) {
        nativeSetEffectPath(path, sdkCallback);
    }

    /**
     * `recording` is included in every effect report. When the argument is true, the start-shoot
     * event is posted and the active resource is reported, with a general filter taking precedence
     * over a sticker.
     */
    @Override
    public void cameraStartRecord(boolean b) {
        getLogger().i(logTag, "cameraStartRecord :" + b);
        recording = true;
        applyLoopEnableForLive(false);
        resetEffectForMagic();

        if (b) {
            postEffectEvent(EffectEventType.EVT_START_SHOOT);
            String effectResPath = null;
            String resourceType = null;
            if (!TextUtils.isEmpty(generalFilterPath)) {
                effectResPath = generalFilterPath;
                resourceType = "lut";
            } else if (!TextUtils.isEmpty(this.effectPath)) {
                effectResPath = this.effectPath;
                resourceType = "sticker";
            }
            if (!TextUtils.isEmpty(effectResPath) && !TextUtils.isEmpty(resourceType)) {
                reportEffectInfo(resourceType, 0, effectResPath);
            }
        }
    }

    /**
     * Passed to every native add/set effect call. It updates `effectBaseInfo` for the current
     * effect and reports prepare results.
     */
    private final IEffectSdkCallback sdkCallback = new IEffectSdkCallback() {

        @Override
        public void onEffectAudioInfo(@Nullable AudioEncodeConfig audioEncodeConfig) {
            effectBaseInfo.mAudioEncodeConfig = audioEncodeConfig;
            getLogger().i(logTag, "onEffectAudioInfo");
        }

        @Override
        public void onEffectEnable(boolean enabled) {
            effectBaseInfo.isFilterEnabled = enabled;
            getLogger().i(logTag, "onEffectEnable: " + enabled);
        }

        @Override
        public void onEffectJsonPrepare(boolean success, int errorCode, @Nullable String effectResPath) {
            // Events are re-registered whether or not the JSON prepare succeeded.
            if (!success) {
                reportEffectInfo("sticker", errorCode, effectResPath);
            }
            getLogger().i(logTag, "onEffectJsonPrepare() called with: success = [" + success + "], statusCode = [" + errorCode + "], path = [" + effectResPath + "]");
            registerNativeEvents();
        }


        @Override
        public void onEffectPrepare(boolean success, int errorCode, @Nullable String effectResPath) {
            effectBaseInfo.path = effectResPath;
            // The dense-face-point queries run only for a non-empty path, so a null path leaves
            // both flags false.
            effectBaseInfo.need240DenseFacePoints = !TextUtils.isEmpty(effectResPath) &&
                    nativeGetNeed240DenseFacePointsByPath(effectResPath);
            effectBaseInfo.needLoad240DenseModel = !TextUtils.isEmpty(effectResPath) &&
                    nativeGetNeedLoad240DenseModelByPath(effectResPath);
            reportEffectInfo("sticker", errorCode, effectResPath);

            getLogger().i(logTag, "onEffectPrepare() called with: success = [" + success + "], statusCode = [" + errorCode + "], path = [" + effectResPath + "]");
        }

        @Override
        public void onEffectStart(float cost) {
            getLogger().i(logTag, "onEffectStart: " + cost);
        }

        @Override
        public void onEffectStop(@Nullable String effectResPath) {
            getLogger().i(logTag, "onEffectStop");
        }
    };

    /**
     * Clears the recording flag before posting the stop-shoot event, so reports made afterward see
     * false.
     */
    @Override
    public void cameraStopRecord() {
        getLogger().i(logTag, "cameraStopRecord");
        recording = false;
        postEffectEvent(EffectEventType.EVT_STOP_SHOOT);
    }

    /**
     * Runs on the main thread from `MAIN_HANDLER` or `setBizType`. The parse itself is moved to a
     * worker.
     */
    private void preParseIfEnabled() {
        Foundations.foundation().LOG().i(logTag, "nativePreloadParser,abEnablePreParseEffectPath=%s", preParseEffectPathEnabled);
        if (preParseEffectPathEnabled) {
            Foundations.foundation().THREAD().getWorkExecutor().execute(
                    this::preParseEffectPath,
                    "DefaultGlProcessorJniService#nativePreloadParser");
        }
    }

    @Override
    public int addEffectPath(String effectResPath, String configJson, RenderEffectCallback callback, boolean effectPath) {
        return EffectEngineHelper.addEffectPathWithToggle(this, effectResPath, configJson, callback, effectPath);
    }

    /**
     * Teardown order matters. Native callbacks are unregistered before the engine is destroyed,
     * and the algorithm system is detached (handle 0) before release. The "Set" flags are cleared
     * so restore resends paths. Cached paths, parameters and effect lists are kept for
     * `restoreLastStatus`. The GLES20 texture delete acts on the GL context current on the calling
     * thread.
     */
    @Override
    public void destroyEffectEngine() {
        if (!engineInitialized.get()) return;
        destroying.set(true);

        getLogger().i(logTag, "destroyEffectEngine");
        AbFlags.isGiftFixEnabled();
        nativeUnregisterEffectEventCallback();
        nativeDestroyEffectEngine();
        reportEngineStatus("destroy");
        if (algoSystem != null) {
            getLogger().i(logTag, "destroyAlgoSystem");
            algoSystem.setNativeHandle(0L);
            algoSystem.release();
        }
        MAIN_HANDLER.removeCallbacks(preParseTask);
        buildInResDirSet = false;
        skinSmoothPathSet = false;
        faceReshapePathSet = false;
        facialFilterPathSet = false;
        engineInitialized.set(false);
        // Cleared so the next `initEffectEngine` creates a new native engine through
        // `createEffectEngine`.
        engineCreated.set(false);
        jsEngineReady.set(false);
        if (textureIds[0] != -1) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = -1;
        }
        textureWidth = 0;
        textureHeight = 0;
        effectReporter.release();
        pendingEventData.clear();
    }

    @Override
    public void enableBackgroundVideo(boolean enable) {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "enableBackgroundVideo:" + enable);
        nativeEnableBackgroundVideo(enable);
    }

    /**
     * Renders a Bitmap through the engine. Null is returned before init or for invalid input, and
     * the input image comes back unchanged if the output texture cannot be allocated. The output
     * texture is reused while the size stays the same: 720x1280 twice allocates once, and a later
     * 1080x1920 deletes and reallocates it. The input texture is uploaded and deleted on every
     * call.
     */
    @Override
    public Bitmap draw(Bitmap image, int width, int height) {
        if (!engineInitialized.get()) return null;
        if (image == null || (width <= 0) || (height <= 0)) {
            getLogger().e(logTag, "arguments invalid");
            return null;
        }
        if (image.isRecycled()) {
            getLogger().e(logTag, "Bitmap recycled");
            return null;
        }
        long t = System.currentTimeMillis();
        if (textureWidth != width || textureHeight != height) {
            if (textureIds[0] != -1) {
                GLES20.glDeleteTextures(1, textureIds, 0);
                textureIds[0] = -1;
            }
            TextureHelper.generateTexture(textureIds, width, height);
            if (textureIds[0] == -1) {
                getLogger().e(logTag, "generate texture " + width + "x" + height + " fail");
                return image;
            }
            textureWidth = width;
            textureHeight = height;
        }
        int inputTextureId = TextureHelper.uploadBitmap(image, -1, false);
        // Goes through the texture-based `draw`, so queued VM tasks, deferred init work and
        // pending events are processed here too.
        draw(inputTextureId, textureIds[0], width, height, null);
        Bitmap res = TextureHelper.readBitmap(textureIds[0], width, height);
        int[] textures = new int[]{inputTextureId};
        GLES20.glDeleteTextures(1, textures, 0);
        getLogger().i(logTag, "draw() called: image = [" + (System.currentTimeMillis() - t) + "]");
        return res;
    }

    /**
     * Runs on the draw thread just before `nativeDraw`, so events cached from native callbacks
     * reach native code in frame order.
     */
    private void flushPendingEvents() {
        if (pendingEventData.isEmpty()) return;
        for (Map.Entry<String, EffectEventData> entry : pendingEventData.entrySet()) {
            nativePostEventByEventManager(entry.getKey(), entry.getValue());
        }
        pendingEventData.clear();
    }

    /**
     * Returns -1 if no engine exists, -2 if the facial filter AB disables it, and -1 when the
     * resolved path equals the one already set. A null or illegal argument is replaced by the
     * repository default. A non-zero native result is reported as an exception but still returned.
     */
    public int applyFacialFilterPath(String facialAppStrath) {
        if (!engineCreated.get()) return -1;
        if (facialFilterDisabled) return -2;

        if (facialAppStrath == null || !(FileUtils2.isFilePathLegal(facialAppStrath))) {
            facialAppStrath = ResourcePathHelper.getFacialFilterPath(resourceRepository, bizType);
            if (facialFilterPath == null || !(FileUtils2.isFilePathLegal(facialAppStrath))) return -1;
        }
        if (facialFilterPathSet && (TextUtils.equals(facialFilterPath, facialAppStrath))) return -1;
        facialFilterPath = facialAppStrath;
        facialFilterPathSet = true;
        long ft = SystemClock.elapsedRealtime();
        int nativeResult = nativeSetFacialFilterPath(facialFilterPath);
        String message = "setFacialFilterPath:" + facialFilterPath + "->" + nativeResult;
        getLogger().i(logTag, message);
        if (nativeResult != 0) {
            ExceptionReporter.getInstance().report(new RuntimeException(message));
        }

        perfTimer.logCost("setFacialFilterPath#setFacialFilterPath", SystemClock.elapsedRealtime() - ft);
        return nativeResult;
    }

    private void setLoopEnable(boolean enable) {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "setLoopEnable:" + enable);
        nativeSetLoopEnable(enable);
    }

    /**
     * Sends an "engineStatus" report; it is called with "init" and "destroy".
     */
    private void reportEngineStatus(String engine) {
        CmtReportUtils.EffectStatusData statusData = new CmtReportUtils.EffectStatusData();
        statusData.reportType = "engineStatus";
        statusData.engineStatus = engine;
        Foundations.foundation().LOG().i(logTag, "reportEngineStatus:%s", engine);
        CmtReportUtils.reportEffectStatus2(statusData);
    }

    /**
     * The named getters below read fixed keys: 1 skin grind, 2 white level, 3 big eye, 4 face
     * lift. These match the keys used by their setters.
     */
    @Override
    public float getBeautyParams(int key) {
        if (!engineInitialized.get()) return 0f;
        return nativeGetBeautyParams(key);
    }

    @Override
    public float getBigEyeIntensity() {
        if (!engineInitialized.get()) return 0f;
        return nativeGetBeautyParams(3);
    }

    @Override
    public void getDrawTextureTimeCost(@NonNull EffectRenderTimeInfo effectRenderTimeInfo) {
        if (!engineInitialized.get()) return;
        nativeGetDrawTextureTimeCost(effectRenderTimeInfo);
    }

    @Override
    public ArrayList<EffectEvent> getEffectEvents() {
        if (!engineInitialized.get()) return null;
        return nativeGetEffectEvents();
    }

    @Override
    @Deprecated
    public int getEffectNeedTrigger() {
        if (!engineInitialized.get()) return 0;
        return nativeGetEffectNeedTrigger();
    }

    @Override
    public float getEnhanceParamForAdjust(int key) {
        if (!engineInitialized.get()) return 0f;
        return nativeGetEnhanceParamForAdjust(key);
    }

    @Override
    public float getFaceLiftIntensity() {
        if (!engineInitialized.get()) return 0f;
        return nativeGetBeautyParams(4);
    }

    @Override
    public float[] getFacePoints() {
        if (!engineInitialized.get()) return null;
        return nativeGetFacePoint();
    }

    @Override
    public float getFilterIntensity() {
        if (!engineInitialized.get()) return 0f;
        return nativeGetFilterIntensity();
    }

    @Override
    public boolean getGestureEffectStatus(String gesture) {
        if (!engineInitialized.get()) return false;
        return nativeHasGestureEffect(gesture);
    }

    @Override
    public GestureEngineInput.GestureEngineContext getGestureModelInfo() {
        if (!engineInitialized.get()) return null;
        return nativeGetGestureModelInfo();
    }

    @Override
    public boolean getNeed240DenseFacePoints() {
        if (!engineInitialized.get()) return false;
        return nativeGetNeed240DenseFacePoints();
    }

    @Override
    public boolean getNeedAttrFacePoints() {
        if (!engineInitialized.get()) return false;
        return nativeGetNeedAttrFacePoints();
    }

    @Override
    public boolean getNeedLoad240DenseModel() {
        if (!engineInitialized.get()) return false;
        return nativeGetNeedLoad240DenseModel();
    }

    @Override
    public boolean getNeedQualityFacePoints() {
        if (!engineInitialized.get()) return false;
        return nativeGetNeedQualityFacePoints();
    }

    @Override
    public boolean getRequireBodyDetect() {
        if (!engineInitialized.get()) return false;
        return nativeGetRequireBodyDetect();
    }

    @Override
    public boolean getRequireFaceDetect() {
        if (!engineInitialized.get()) return false;
        return nativeGetRequireFaceDetect();
    }

    @Override
    public boolean getRequireGestureDetect() {
        if (!engineInitialized.get()) return false;
        return nativeGetRequireGestureDetect();
    }

    @Override
    public float getSkinGrindLevel() {
        if (!engineInitialized.get()) return 0f;
        return nativeGetBeautyParams(1);
    }

    /**
     * Has no init guard. Any Throwable from native code is reported and false is returned.
     */
    @Override
    public boolean getUseGpuTaskAlign() {
        try {
            return _getUseGpuTaskAlign();
        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportWithTag(e, logTag);
        }
        return false;
    }

    @Override
    public float getWhiteLevel() {
        if (!engineInitialized.get()) return 0f;
        return nativeGetBeautyParams(2);
    }

    @Override
    public void initEffectEngine(int w, int h) {
        EffectEngineHelper.initEffectEngineSimple(this, w, h);
    }

    /**
     * Reapplies the cached white level. Key 2 wins over key 30, though `setBeautyParams` never
     * keeps both. For example, a cache holding only {30: 0.4} calls `setBeautyParams(30, 0.4)` and
     * returns 0.4. With neither key present it returns -1 and changes nothing.
     */
    private float applyCachedWhiteLevel() {
        Float value = beautyParamsCache.get(2);
        Float value2 = beautyParamsCache.get(30);
        if (value != null) {
            setBeautyParams(2, value);
            return value;
        } else if (value2 != null) {
            setBeautyParams(30, value2);
            return value2;
        }
        return -1;
    }

    @Override
    public void initEffectEngine(int w, int h, boolean isPreProcess) {
        EffectEngineHelper.initEffectEngineNoAlgo(this, w, h, isPreProcess);

    }

    /**
     * `createEffectEngine` runs first so an engine destroyed earlier is recreated. A second call
     * on an initialized engine does nothing.
     */
    @Override
    public void initEffectEngine(int w, int h, @Nullable EffectInitCallback algoConfig, int shift, boolean useGPU, boolean supportFaceDu, @Nullable BasicReportStage stage) {
        if (!createEffectEngine()) return;
        if (engineInitialized.get()) return;
        InitEngineStage engineStage = new InitEngineStage(stage);
        effectReporter.register();

        getLogger().i(logTag, "initEffectEngineWithAlgo width: %d, height: %d", w, h);
        long t = SystemClock.elapsedRealtime();
        // Algorithm options are passed straight to native. Status and device level are set right
        // after.
        nativeInitEffectEngineWithAlgo(w, h, shift, useGPU, supportFaceDu);
        reportEngineStatus("init");
        loadDeviceLevel();

        engineStage.nativeInitEffectEngineWithAlgo = SystemClock.elapsedRealtime() - t;
        perfTimer.logCost("initEffectEngine_nativeInitEffectEngineWithAlgo", SystemClock.elapsedRealtime() - t);
        // An algorithm system obtained before initialization is bound to the native handle here.
        if (algoSystem != null) {
            getLogger().i(logTag, "setAlgorithmEnable");
            algoSystem.setNativeHandle(mNativeEngineHandle);
            algoSystem.setDebugEnabled(true);
        }
        long initResStart = SystemClock.elapsedRealtime();
        runInitRes(engineStage);
        perfTimer.logCost("initEffectEngine_initRes", SystemClock.elapsedRealtime() - initResStart);
        engineStage.initRes = SystemClock.elapsedRealtime() - initResStart;
        // Set before `restoreLastStatus` and `setBizType` on purpose: the setters they call return
        // early while `engineInitialized` is false.
        engineInitialized.set(true);


        // Only an engine that was destroyed before gets its previous state replayed.
        if (destroying.get()) {
            final long restoreStart = SystemClock.elapsedRealtime();
            restoreLastStatus();
            engineStage.restoreLastStatus = SystemClock.elapsedRealtime() - restoreStart;
            perfTimer.logCost("initEffectEngine_restoreLastStatus", SystemClock.elapsedRealtime() - restoreStart);
        }

        if (!TextUtils.isEmpty(bizType)) {
            setBizType(bizType);
        }
        engineStage.total = SystemClock.elapsedRealtime() - t;
        if (stage != null) {
            stage.setTag(1000, engineStage);
        }
        getLogger().i(logTag, "initEffectEngine cost:%s", engineStage);

        if (Foundations.foundation().AB().isFlowControl("ab_effect_facial_filter_enable_auto_63600", false)) {
            setFilterMode(1);
        }
    }

    @Override
    public void initEffectEngineWihtAlgo(int w, int h, EffectInitCallback algoConfig, int shift, boolean useGPU, BasicReportStage stage) {
        EffectEngineHelper.initEffectEngineWithAlgo(this, w, h, algoConfig, shift, useGPU, stage);
    }


    @Override
    public boolean is3dSticker(@NonNull String s) {
        if (!engineInitialized.get()) return false;
        if (TextUtils.isEmpty(s)) return false;
        getLogger().i(logTag, "is3dSticker: " + s);
        return nativeIs3dSticker(s);
    }

    @Override
    public boolean isSkinBeautyUseFaceMask() {
        if (!engineInitialized.get()) return false;
        return nativeIsSkinBeautyUseFaceMask();
    }

    /**
     * Replays cached state into a fresh engine. Paths go first, then toggles, intensity, filter
     * mode and every cached beauty parameter. Sticker and style paths follow, in the order they
     * were last set. Then come the added effects, the general filter and the style intensity. Key
     * 22 may again be deferred until the VM is ready.
     */
    private void restoreLastStatus() {

        getLogger().i(logTag, "restoreLastStatus");
        setBuildInResDirPath(buildInResDirPath);
        setSkinSmoothPath(skinSmoothPath);
        setFaceReshapePath(faceReshapePath);
        nativeOpenFaceBeautify(faceBeautifyEnabled);
        float intensity = filterIntensity;
        if (intensity >= 0.0F) {
            setFilterIntensity(intensity);
        }
        nativeOpenFaceLift(faceLiftEnabled);
        nativeSetFaceDetectEnable(faceDetectEnabled);
        nativeSetSkinBeautyFaceMaskEnable(skinBeautyFaceMaskEnabled);
        setFilterMode(filterMode);
        for (Map.Entry<Integer, Float> entry : beautyParamsCache.entrySet()) {
            setBeautyParams(entry.getKey(), entry.getValue());
        }
        // Copied and cleared because `addEffectPath` appends each replayed path again. Without the
        // clear, every restore would double the lists.
        List<String> lastEffectPaths = new ArrayList<>(addedEffectPaths);
        List<String> lastEffectConfigs = new ArrayList<>(addedEffectConfigs);
        addedEffectPaths.clear();
        addedEffectConfigs.clear();
        // Applying the last-set kind last keeps `styleEffectMode` and the native layering as they
        // were. In style mode the sticker goes first and the style second; otherwise the reverse.
        if (styleEffectMode) {
            if (!TextUtils.isEmpty(effectPath)) {
                setEffectPath(effectPath, null);
            }
            if (!TextUtils.isEmpty(styleEffectPath)) {
                setStyleEffectPath(styleEffectPath, null);
            }
        } else {
            if (!TextUtils.isEmpty(styleEffectPath)) {
                setStyleEffectPath(styleEffectPath, null);
            }
            if (!TextUtils.isEmpty(effectPath)) {
                setEffectPath(effectPath, null);
            }
        }
        for (int i = 0; i < lastEffectPaths.size(); i++) {
            addEffectPath(lastEffectPaths.get(i), lastEffectConfigs.get(i), null);
        }
        if (!TextUtils.isEmpty(generalFilterPath)) {
            setGeneralFilter(generalFilterPath);
        }
        double lastStyleIntensity = styleEffectIntensity;
        if (lastStyleIntensity >= 0.0) {
            setStyleEffectIntensity(lastStyleIntensity);
        }
    }

    /**
     * Before the first draw, and with caching enabled for this business, the runnable is queued
     * for the second draw. Otherwise it runs at once. `initPhase` is not reset on destroy, so work
     * during a later re-init runs immediately.
     */
    private void runOrAddToInitCache(@NonNull Runnable r, @NonNull String tag) {
        long t = SystemClock.elapsedRealtime();
        boolean postToRun = initPhase == 1 && cacheInitRunnableEnabled;
        if (postToRun) {
            initCacheRunnables.add(r);
        } else {
            r.run();
        }
        long cost = SystemClock.elapsedRealtime() - t;
        Foundations.foundation().LOG().i(logTag, "runOrAddToInitCache[%s], postToRun=%s, cost= %d ms", tag, postToRun, cost);
    }

    @Override
    public boolean isFeatureAvailable(@BeautyFlag long beautyFlag, @FeatureFlag long featureFlag) {
        return nativeIsFeatureAvailable(beautyFlag, featureFlag);
    }

    @Override
    public boolean isUseNewFaceReshapeFilter() {
        // True when the forcing AB is on or the effect service grants the change-face
        // authorization (value 1).
        return useNewFaceReshapeAb || EffectServiceUtils.getCachedService().requestChangeFaceAbAuth() == 1;
    }

    @Override
    public boolean luaVmStatus() {
        return jsEngineReady.get();
    }

    private void setDeviceLevelInternal(int level) {
        nativeSetDeviceLevel(level);
    }

    @Override
    public void openFaceBeautify(boolean enable) {
        if (!engineInitialized.get()) return;
        // Recorded only after the init check passes, so a call before init is not restored either.
        faceBeautifyEnabled = enable;
        nativeOpenFaceBeautify(enable);
        getLogger().i(logTag, "openFaceBeautify: " + enable);
    }

    @Override
    public void openFaceLift(boolean enable) {
        if (!engineInitialized.get()) return;
        faceLiftEnabled = enable;
        nativeOpenFaceLift(enable);
        getLogger().i(logTag, "openFaceLift: " + enable);
    }

    @Override
    public void openImageEnhance(boolean enable) {
        if (!engineInitialized.get()) return;
        nativeOpenImageEnhance(enable);
        getLogger().i(logTag, "openImageEnhance: " + enable);
    }

    @Override
    public void openLandmark(boolean enable) {
        if (!engineInitialized.get()) return;
        nativeOpenLandmark(enable);
        getLogger().i(logTag, "openLandmark: " + enable);
    }

    @Override
    public String parseEnhanceResForProcessPath(@NonNull EnhanceParseEntity entity) {
        if (!engineInitialized.get()) return null;
        return nativeParseEnhanceResForProcessPath(entity);
    }

    /**
     * Posts immediately with no init guard, unlike `cacheEventData`, which waits for the next
     * draw.
     */
    @Override
    public int postEventByEventManager(@NonNull String eventName, @NonNull EffectEventData data) {
        return nativePostEventByEventManager(eventName, data);
    }

    @Override
    public void registerEffectEventCallback(@Nullable EffectEventCallback eventCallback) {
        getLogger().i(logTag, "registerEffectEventCallback");
        userEventCallback = eventCallback;
    }

    /**
     * Removes the path from native code and from both restore lists at the same index. It also
     * forgets `effectPath` when it matches, so a later restore won't re-apply a removed effect.
     */
    @Override
    public void removeEffectPath(@NonNull String effectResPath) {
        if (!engineInitialized.get()) return;
        if (TextUtils.isEmpty(effectResPath)) return;
        getLogger().i(logTag, "removeEffectPath");
        nativeRemoveEffect(effectResPath);
        int index = addedEffectPaths.indexOf(effectResPath);
        if (index >= 0) {
            addedEffectPaths.remove(index);
            addedEffectConfigs.remove(index);
        }
        if (TextUtils.equals(effectResPath, effectPath)) {
            effectPath = null;
        }
    }

    @Override
    public void resetEffect() {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "resetEffect");
        nativeResetEffect();
    }

    @Override
    public void setAipinData(@Nullable EngineOutput engineOutput) {
        if (!engineInitialized.get()) return;
        nativeSetAipinData(engineOutput);
    }

    /**
     * Synchronized on this instance. It refuses to register before init or with a null callback.
     */
    @Override
    public synchronized void setAudioFrameCallback(IAudioFrameCallback audioFrameCallback) {
        if (!engineInitialized.get()) {
            getLogger().e(logTag, "please init");
            return;
        }
        if (audioFrameCallback == null) {
            getLogger().e(logTag, "argument invalid");
            return;
        }
        getLogger().i(logTag, "setAudioFrameCallback");
        nativeSetAudioCallback(audioFrameCallback);
    }

    /**
     * The value is cached before the native call so restore can replay it. Keys 2 and 30 evict
     * each other. Key 22 with a value above 0.001 needs the script VM: for example, 22 set to 0.5
     * while the VM is loading is cached and sent on a later draw. Key 22 set to 0 goes straight to
     * native.
     */
    @Override
    public void setBeautyParams(int key, float param) {
        if (!engineInitialized.get()) return;
        beautyParamsCache.put(key, param);
        if (key == 30) {
            beautyParamsCache.remove(2);
        } else if (key == 2) {
            beautyParamsCache.remove(30);
        } else if (key == 22 && param > 0.001f) {
            if (runWhenJsReady("", () -> setBeautyParamsNative(key, param))) {
                return;
            }
            // If the VM failed to prepare, the value stays cached but is not sent now. The early
            // return also skips the log line.
            if (jsEngineReady.get())
                nativeSetBeautyParams(key, param);
            return;
        }
        nativeSetBeautyParams(key, param);
        getLogger().i(logTag, "setBeautyParams to " + key + " " + param);
    }

    private void setBeautyParamsNative(int key, float param) {
        nativeSetBeautyParams(key, param);
    }

    @Override
    public void setBigEyeIntensity(float intensity) {
        if (!engineInitialized.get()) return;
        setBeautyParams(3, intensity);
    }

    /**
     * Can be called before init. It refreshes the Lua path, the init-caching switch and the
     * new-skin AB. It replaces the delayed pre-parse with an immediate check. The native business
     * type is set only once the engine is initialized.
     */
    @Override
    public void setBizType(@NonNull String bizType) {
        this.bizType = bizType;
        componentLoader.setLuaPath(bizType);
        cacheInitRunnableEnabled = isCacheRunnableInitEnabled(bizType);
        getLogger().i(logTag, "setBizType=%s, abEnableCacheInitRunnable=%s", bizType, cacheInitRunnableEnabled);
        MAIN_HANDLER.removeCallbacks(preParseTask);
        preParseIfEnabled();

        useNewSmoothSkinAb = NativeAbUtils.getAbValue("ab_effect_use_new_smooth_63700_" + EffectBiz.getSuffix(bizType), false);

        if (!engineInitialized.get()) return;
        nativeSetBizType(bizType);
    }

    /**
     * Resolves a default when the argument is null or illegal. -1 covers no engine, no usable path
     * and an unchanged path alike. Other results come from native code, and non-zero ones are
     * reported.
     */
    @Override
    public int setBuildInResDirPath(@Nullable String dirPath) {
        if (!engineCreated.get()) return -1;
        if (dirPath == null || !(FileUtils2.isFilePathLegal(dirPath))) {
            dirPath = ResourcePathHelper.getBuildInResPath(resourceRepository, bizType);
            if (dirPath == null || !(FileUtils2.isFilePathLegal(dirPath))) return -1;
        }
        if (buildInResDirSet && (TextUtils.equals(buildInResDirPath, dirPath))) return -1;
        buildInResDirPath = dirPath;
        buildInResDirSet = true;
        int nativeResult = nativeSetBuildInResDirPath(buildInResDirPath);
        String message = "setBuildInResDirPath:" + buildInResDirPath + "->" + nativeResult;
        getLogger().i(logTag, message);
        if (nativeResult != 0) {
            ExceptionReporter.getInstance().report(new RuntimeException(message));
        }
        return nativeResult;
    }

    @Override
    public void setComponentLoad(@NonNull EffectComponentLoader loader) {
        this.componentLoader = loader;
    }

    @Override
    public void setDebugConfig(@NonNull List<Boolean> debugConfig) {
        if (!engineInitialized.get()) return;
        nativeSetDebugConfig(debugConfig);
    }

    /**
     * The path is recorded before the VM check, so restore can apply it even if this call is
     * deferred or fails. `styleEffectMode` becomes false because the sticker is now the last-set
     * effect.
     */
    @Override
    public int setEffectPath(@NonNull String effectResPath, RenderEffectCallback callback) {
        getLogger().i(logTag, "setEffectPath() called: path = [" + (TextUtils.isEmpty(effectResPath) ? "" : effectResPath) + "], callback = [" + callback + "]");
        if (!engineInitialized.get()) return -1;

        effectBaseInfo = new EffectBaseInfo();
        applyLoopEnableForLive(true);
        effectPath = effectResPath;
        styleEffectMode = false;
        lastEffectStartTime = System.currentTimeMillis();
        if (runWhenJsReady(effectResPath, () -> setEffectPathNative(effectResPath))) {
            return 0;
        }
        return jsEngineReady.get() ? nativeSetEffectPath(effectResPath, sdkCallback) : -1;
    }

    @Override
    public int setEffectPath(String effectResPath, RenderEffectCallback callback, boolean effectPath) {
        return EffectEngineHelper.setEffectPathWithToggle(this, effectResPath, callback, effectPath);
    }

    @Override
    public void setEnableMakeup(boolean enable) {
        if (!engineInitialized.get()) return;
        nativeSetEnableMakeup(enable);
    }

    @Override
    public int setEnhanceParamForAdjust(int key, float adjustParam) {
        if (!engineInitialized.get()) return -1;
        return nativeSetEnhanceParamForAdjust(key, adjustParam);
    }

    @Override
    public void setFaceDetectEnable(boolean enable) {
        if (!engineInitialized.get()) return;
        faceDetectEnabled = enable;
        nativeSetFaceDetectEnable(enable);
    }

    @Override
    public void setFaceLandmark_a(ArrayList<FaceEngineOutput.FaceInfo> faceInfos) {
        if (!engineInitialized.get()) return;
        nativeSetFaceLandmark(faceInfos);
    }

    @Override
    public void setFaceLiftIntensity(float intensity) {
        if (!engineInitialized.get()) return;
        setBeautyParams(4, intensity);
    }

    /**
     * The default depends on `isUseNewFaceReshapeFilter`: the facial-feature reshape resource or
     * the face-lifting one. After the native call, cached parameters whose keys are in
     * `ListConstants.emptyIntegerListAlt` are sent again to the new resource.
     */
    @Override
    public int setFaceReshapePath(String reshapePath) {
        if (!engineCreated.get()) return -1;
        if (reshapePath == null || !(FileUtils2.isFilePathLegal(reshapePath))) {
            reshapePath = isUseNewFaceReshapeFilter() ? ResourcePathHelper.getFacialFeatureReshapePath(resourceRepository, bizType) :
                    ResourcePathHelper.getFaceLiftingPath(resourceRepository, bizType);
            if (reshapePath == null || !(FileUtils2.isFilePathLegal(reshapePath))) return -1;
        }
        if (faceReshapePathSet && (TextUtils.equals(faceReshapePath, reshapePath))) return -1;
        faceReshapePath = reshapePath;
        faceReshapePathSet = true;
        int nativeResult = nativeSetFaceReshapePath(faceReshapePath);
        String message = "setFaceReshapePath:" + faceReshapePath + "->" + nativeResult;
        getLogger().i(logTag, message);
        if (nativeResult != 0) {
            ExceptionReporter.getInstance().report(new RuntimeException(message));
        }

        for (Map.Entry<Integer, Float> paramEntry : beautyParamsCache.entrySet()) {
            if (ListConstants.emptyIntegerListAlt.contains(paramEntry.getKey())) {
                Float param = paramEntry.getValue();
                if (param != null) {
                    setBeautyParams(paramEntry.getKey(), paramEntry.getValue());
                    getLogger().i(logTag, "[setFaceReshapePath]setBeautyParams to " + paramEntry.getKey() + " " + param);
                }
            }
        }

        // Only in debug builds with the draw-algo debug flag enabled; the five booleans are passed
        // through as given.
        if (Foundations.foundation().APP_TOOLS().isDebug() && EffectFeatureFlags.isEffectDebugEnabled("effect.draw_algo_open")) {
            ArrayList<Boolean> list = new ArrayList<>();
            list.add(true);
            list.add(true);
            list.add(true);
            list.add(false);
            list.add(false);
            nativeSetDebugConfig(list);
        }
        return nativeResult;

    }

    @Override
    public void setFilterIntensity(float intensity) {
        if (!engineInitialized.get()) return;
        filterIntensity = intensity;
        nativeSetFilterIntensity(intensity);
        getLogger().i(logTag, "setFilterIntensity to " + intensity);
    }

    /**
     * If no facial filter path is set yet, it tries to apply the default first. The mode is
     * recorded before the native call so restore can replay it. Any Throwable, including one from
     * native code, is reported and swallowed.
     */
    @Override
    public void setFilterMode(int mode) {
        try {
            if (TextUtils.isEmpty(facialFilterPath)) {
                int resultCode = applyFacialFilterPath(null);
                if (resultCode != 0) {
                    getLogger().i(logTag, "setFacialFilterPath:" + resultCode);
                }
            }
            filterMode = mode;
            getLogger().i(logTag, "setFilterMode:" + mode);
            _setFilterMode(mode);
        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportWithTag(e, logTag);
        }
    }

    @Override
    public void setGeneralFilter(String filterPath) {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "setGeneralFilter to " + (filterPath == null ? "" : filterPath));
        // A filter named "yuantu" clears the general filter: null is stored and native code
        // receives "".
        if (TextUtils.equals(getEffectRealName(filterPath), "yuantu")) {
            filterPath = null;
        }
        generalFilterPath = filterPath;
        lastEffectStartTime = System.currentTimeMillis();
        nativeSetGeneralFilter(filterPath != null ? filterPath : "");
        // With this AB off, the white level is reapplied right after the filter change. With it
        // on, the wrapper in `setIRenderEngineInitCallback` does it when native code reports a
        // custom-whiten change.
        if (!resetWhiteLevelInFilter) {
            applyCachedWhiteLevel();
        }
    }

    @Override
    public void setGeneralTransition(@NonNull String oldEffectPath, @NonNull String newEffectPath, int type, float duration) {
        if (!engineInitialized.get()) return;
        lastEffectStartTime = System.currentTimeMillis();
        getLogger().i(logTag, "setGeneralTransition() called: src = [" + oldEffectPath + "], dst = [" + newEffectPath + "], type = [" + type + "], progress = [" + duration + "]");
        nativeSetGeneralTransition(oldEffectPath, newEffectPath, type, duration);
        if (!resetWhiteLevelInFilter) {
            applyCachedWhiteLevel();
        }
    }

    @Override
    public void setGestureLandmark(ArrayList<GestureEngineOutput.HandInfo> handInfos) {
        if (!engineInitialized.get()) return;
        nativeSetGestureLandmark(handInfos);
    }

    @Override
    public void setIRenderEngineInitCallback(IRenderEngineInitCallback callback) {
        if (!engineInitialized.get()) {
            getLogger().e(logTag, "please init");
            return;
        }
        if (callback == null) {
            getLogger().e(logTag, "argument invalid");
            return;
        }
        // Wraps the caller's callback to add the white-level reapply and LUT transition reporting.
        // The wrapper's `super` calls keep forwarding to the caller.
        RenderEngineInitCallbackWrapper wrapper = new RenderEngineInitCallbackWrapper(callback) {

            @Override
            public void onEffectDisableCustomWhiten(boolean b) {
                super.onEffectDisableCustomWhiten(b);
                if (resetWhiteLevelInFilter) {
                    applyCachedWhiteLevel();
                }
            }

            @Override
            public void onEffectTransitionPrepare(boolean success, int statusCode, @Nullable String statusMsg) {
                super.onEffectTransitionPrepare(success, statusCode, statusMsg);

                getLogger().i(logTag, "onEffectTransitionPrepare() called: success = [" + success + "], statusCode = [" + statusCode + "], path = [" + statusMsg + "]");
                reportEffectInfo("lut", statusCode, statusMsg);
            }
        };


        getLogger().i(logTag, "setAudioFrameCallback");
        nativeSetIRenderEngineInitCallback(wrapper);
    }

    /**
     * Returns -1 before init. An empty path is also reported as an exception before returning -1.
     */
    @Override
    public int setImageProcessResPath(@Nullable String resPath) {
        getLogger().i(logTag, "setImageProcessResPath() called: path = [" + resPath + "]");
        if (!engineInitialized.get()) return -1;
        if (TextUtils.isEmpty(resPath)) {
            ExceptionReporter.getInstance().report(new RuntimeException("ImageProcessResPath is null"));
            return -1;
        }
        return nativeSetImageProcessResPath(resPath);
    }

    @Override
    public void setImageSegment(SegmentEngineOutput.SegmentInfo segmentInfo, int w, int h) {
        if (!engineInitialized.get()) return;
        nativeSetImageSegment(segmentInfo, w, h);
    }

    @Override
    public void setRenderConfig(@Nullable RenderConfig config) {
        nativeSetRenderConfig(config);
    }

    /**
     * Stored only for reporting in `reportEffectInfo`.
     */
    @Override
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void setSkinBeautyFaceMaskEnable(boolean enable) {
        if (!engineInitialized.get()) return;
        skinBeautyFaceMaskEnabled = enable;
        nativeSetSkinBeautyFaceMaskEnable(enable);
    }

    @Override
    public void setSkinGrindLevel(float level) {
        if (!engineInitialized.get()) return;
        setBeautyParams(1, level);
    }

    /**
     * Resolves the path through `resolveResourcePath`, then follows the same skip and report rules
     * as the other path setters. After the native call, cached parameters whose keys are in
     * `ListConstants.emptyIntegerList` are resent.
     */
    @Override
    public int setSkinSmoothPath(@Nullable String path) {
        if (!engineCreated.get()) return -1;
        String skinSmoothPath = resolveResourcePath(path);
        if (skinSmoothPath == null) return -1;
        if (skinSmoothPathSet && (TextUtils.equals(this.skinSmoothPath, skinSmoothPath)))
            return -1;
        this.skinSmoothPath = skinSmoothPath;
        skinSmoothPathSet = true;
        int nativeResult = nativeSetSkinBeautifyPath(this.skinSmoothPath);
        String message = "setSkinSmoothPath:" + this.skinSmoothPath + "->" + nativeResult;
        getLogger().i(logTag, message);
        if (nativeResult != 0) {
            ExceptionReporter.getInstance().report(new RuntimeException(message));
        }

        for (Map.Entry<Integer, Float> paramEntry : beautyParamsCache.entrySet()) {
            if (ListConstants.emptyIntegerList.contains(paramEntry.getKey())) {
                Float param = paramEntry.getValue();
                if (param != null) {
                    setBeautyParams(paramEntry.getKey(), paramEntry.getValue());
                    getLogger().i(logTag, "[setSkinSmoothPath]setBeautyParams to " + paramEntry.getKey() + " " + param);
                }
            }
        }
        return nativeResult;
    }

    @Override
    public void setStyleEffectIntensity(double intensity) {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "setStyleEffectIntensity to " + intensity);
        styleEffectIntensity = intensity;
        nativeSetStyleEffectIntensity(intensity);
    }

    /**
     * Records the path and marks style as the last-set effect for restore. The report is made at
     * request time with code 0, which consumes `lastEffectStartTime` just set above.
     */
    @Override
    public int setStyleEffectPath(@Nullable String path, RenderEffectCallback callback) {
        if (!engineInitialized.get()) return -1;
        effectBaseInfo = new EffectBaseInfo();
        lastEffectStartTime = System.currentTimeMillis();
        styleEffectPath = path;
        styleEffectMode = true;

        reportEffectInfo("style_effect", 0, path);
        if (runWhenJsReady(path, () -> setStyleEffectPathNative(path))) {
            return 0;
        }
        return jsEngineReady.get() ? nativeSetStyleEffectPath(path, sdkCallback) : -1;
    }

    private void setStyleEffectPathNative(String path) {
        nativeSetStyleEffectPath(path, sdkCallback);
    }


    @Override
    public void setUseGpuTaskAlign(boolean enable) {
        try {
            _setUseGpuTaskAlign(enable);
        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportWithTag(e, logTag);
        }
    }

    @Override
    public void setWhiteLevel(float intensity) {
        if (!engineInitialized.get()) return;
        setBeautyParams(2, intensity);
    }

    @Override
    public void startEffect() {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "startEffect");
        applyLoopEnableForLive(true);
        nativeStartEffect();
    }

    /**
     * Clears the restore lists and `effectPath`, so a restore after stop does not bring effects
     * back. Style and filter state are kept.
     */
    @Override
    public void stopEffect() {
        if (!engineInitialized.get()) return;
        getLogger().i(logTag, "stopEffect");
        addedEffectPaths.clear();
        addedEffectConfigs.clear();
        effectPath = null;
        nativeStopEffect();
    }

    public static int getSdkVersionCode() {
        return 65000;
    }


    @Override
    public boolean getNeed240DenseFacePoints(@NonNull String path) {
        if (!engineInitialized.get()) return false;
        return nativeGetNeed240DenseFacePointsByPath(path);
    }

    @Override
    public boolean getNeedLoad240DenseModel(@NonNull String path) {
        if (!engineInitialized.get()) return false;
        return nativeGetNeedLoad240DenseModelByPath(path);
    }

    @Override
    public void draw(int width, int height, int height2, int i3) {
        draw(width, height, height2, i3, null);
    }

    /**
     * Runs on the render thread. Queued VM results and device-level changes run first, under the
     * same lock used by the producers. Deferred init work runs at the start of the second draw
     * (`initPhase` 2), then the phase advances and pending events are flushed before the native
     * frame.
     */
    @Override
    public void draw(int width, int height, int height2, int i3, @Nullable BasicReportStage basicReportStage) {
        if (!engineInitialized.get()) return;
        if (jsReadyTasks.size() > 0) {
            synchronized (jsReadyTasks) {
                for (Runnable task : jsReadyTasks) {
                    task.run();
                }
                jsReadyTasks.clear();
            }
        }
        if (initPhase == 2 && cacheInitRunnableEnabled) {
            Foundations.foundation().LOG().i(logTag, "start to run init cache: %d", initCacheRunnables.size());
            for (Runnable runnable : initCacheRunnables) {
                runnable.run();
            }
            initCacheRunnables.clear();
        }
        initPhase++;
        flushPendingEvents();
        nativeDraw(width, height, height2, i3);
    }

    private static Logger2 getLogger() {
        return Foundations.foundation().LOG();
    }

    /**
     * Filled from worker and service callbacks and drained by `draw`. Every add and the drain
     * synchronize on this list.
     */
    private final List<Runnable> jsReadyTasks = new LinkedList<>();
    /**
     * Holds -1 when no effect load is being timed. Effect-changing calls set it and
     * `reportEffectInfo` consumes it.
     */
    private volatile long lastEffectStartTime = -1;
    private int sceneId = 0;
    private boolean recording = false;

    /**
     * Report stage for each file preloaded by `preloadImageObjects`. Members typed TAG are
     * reported as tags, the others as values. The private constructor means only this file creates
     * one.
     */
    @ReportGroupId(10791L)
    public static class NativeImageObjectCacheStage extends BasicReportStage {
        @ReportMemberType(ReportMemberType.MemberType.TAG)
        @ReportMember("eType")
        private final String eType = "ImageObject";

        @ReportMemberType(ReportMemberType.MemberType.TAG)
        @ReportMember("result")
        private boolean result;

        @ReportMember("length")
        private long length;

        @ReportMember("cost")
        private long cost;

        private NativeImageObjectCacheStage() {
        }

        @Nullable
        @Override
        public String keyPrefix() {
            return "native_ic_";
        }
    }

    /**
     * Collects timings for one `initEffectEngine` call, with `initResPaths` filling the per-path
     * times. It is attached to the caller's stage, and `toString` logs just the four top-level
     * durations.
     */
    public static class InitEngineStage extends BasicReportStage {

        @ReportMemberType(ReportMemberType.MemberType.TAG)
        @ReportMember("ABInitResInMQ")
        private boolean isABInitResInMQ;
        @ReportMember("nativeInitEffectEngineWithAlgo")
        private long nativeInitEffectEngineWithAlgo;
        @ReportMember("initRes")
        private long initRes;
        @ReportMember("restoreLastStatus")
        private long restoreLastStatus;
        @ReportMember("total")
        private long total;

        @ReportMember("restore_nativeOpenFaceBeautify")
        private long restore_nativeOpenFaceBeautify;
        @ReportMember("restore_setFilterIntensity")
        private long restore_setFilterIntensity;
        @ReportMember("restore_nativeOpenFaceLift")
        private long restore_nativeOpenFaceLift;
        @ReportMember("restore_nativeSetFaceDetectEnable")
        private long restore_nativeSetFaceDetectEnable;

        @ReportMember("initRes_buildInResDirPath")
        private long initRes_buildInResDirPath;
        @ReportMember("restore_setSkinSmoothPath")
        private long restore_setSkinSmoothPath;
        @ReportMember("restore_setFaceReshapePath")
        private long restore_setFaceReshapePath;
        @ReportMember("restore_setBeautyParamses")
        private long restore_setBeautyParamses;
        @ReportMember("restore_addEffectPathes")
        private long restore_addEffectPathes;
        @ReportMember("restore_setEffectPath")
        private long restore_setEffectPath;
        @ReportMember("restore_setStyleEffectPath")
        private long restore_setStyleEffectPath;
        @ReportMember("restore_setGeneralFilter")
        private long restore_setGeneralFilter;
        @ReportMember("restore_setStyleEffectIntensity")
        private long restore_setStyleEffectIntensity;

        @ReportMember("initRes_nativeSetBuildInResDirPath")
        private long initRes_nativeSetBuildInResDirPath;
        @ReportMember("initRes_setSkinSmoothPath")
        private long initRes_setSkinSmoothPath;
        @ReportMember("initRes_setFaceReshapePath")
        private long initRes_setFaceReshapePath;

        public InitEngineStage(@Nullable ReportStageOwner owner) {
            super(owner);
        }

        @Nullable
        @Override
        public String keyPrefix() {
            return "GlProcessor_initEffectEngine";
        }

        @Override
        public String toString() {
            return "InitEngineStage{" +
                    "nativeInitEffectEngineWithAlgo=" + nativeInitEffectEngineWithAlgo +
                    ", initRes=" + initRes +
                    ", restoreLastStatus=" + restoreLastStatus +
                    ", total=" + total +
                    '}';
        }
    }

    /**
     * Unregisters before registering so repeated prepare callbacks don't stack registrations. Only
     * events of type "send" are subscribed, plus the config-query event, which is always added. If
     * native code reports no events, nothing is registered, the config query included.
     */
    private void registerNativeEvents() {
        nativeUnregisterEffectEventCallback();
        ArrayList<EffectEvent> effectEvents = nativeGetEffectEvents();
        if (effectEvents == null || effectEvents.size() == 0) {
            return;
        }
        List<String> events = new ArrayList<>();
        for (EffectEvent event : effectEvents) {
            if (TextUtils.equals(event.getType(), "send")) {
                String name = event.getName();
                events.add(name);
            }
        }
        if (!events.contains(EffectEventData.VolantisConfigKeys.queryVolantisConfig)) {
            events.add(EffectEventData.VolantisConfigKeys.queryVolantisConfig);
        }
        nativeRegisterEffectEventCallback((String[]) events.toArray(new String[0]), eventCallback);
    }


    /**
     * Config-query events are answered internally by caching configuration data. Every other event
     * goes to the user callback, if one is registered.
     */
    private final EffectEventCallback eventCallback = new EffectEventCallback() {
        @Override
        public void onReceiveEvent(final String eventName, final String eventParam) {
            Foundations.foundation().LOG().i(logTag, "receive effect event with type:%s, value: %s",
                    eventName, eventParam);
            if (TextUtils.equals(eventName, EffectEventData.VolantisConfigKeys.queryVolantisConfig)) {
                if (TextUtils.isEmpty(eventParam)) {
                    Foundations.foundation().LOG().e(logTag, "config name is null");
                } else {
                    cacheEventData(eventParam);
                }
            } else if (userEventCallback != null) {
                userEventCallback.onReceiveEvent(eventName, eventParam);
            }

        }
    };

    /**
     * Builds `{"name": key, "result": config}`, with "" when the key has no configuration. For
     * example, key "foo" with no entry gives `{"name":"foo","result":""}`. The data is stored
     * under a single fixed event name, so only the latest answer is posted on the next draw.
     */
    private void cacheEventData(@NonNull String key) {
        String config = getConfigurationValue(key);
        if (config == null) config = "";
        JSONObject object = new JSONObject();
        try {
            object.put("name", key);
            object.put("result", config);
        } catch (JSONException e) {
            ExceptionReporter.getInstance().report(e);
        }
        EffectEventData eventData = EffectEventData.buildJsonEvent(object.toString());
        pendingEventData.put(EffectEventData.VolantisConfigKeys.volantisConfig, eventData);
    }

    @Nullable
    private String getConfigurationValue(@NonNull String key) {
        String pre = "material_configs.";
        // Keys are looked up under the "material_configs." prefix, and an empty value is turned
        // into null.
        String config = Foundations.foundation().CONFIGURATION().getConfiguration(pre + key, "");
        return TextUtils.isEmpty(config) ? null : config;
    }

    /**
     * Synchronized so that reading and resetting `lastEffectStartTime` happen together. Only the
     * first report after an effect starts gets a load time: a start at 1000 ms reported at 1350 ms
     * gives 350, and a second report gives 0.
     */
    private synchronized void reportEffectInfo(String resourceType, int errorCode, @Nullable String effectResPath) {
        long startTime = lastEffectStartTime;
        long loadTime = startTime < 0 ? 0 : System.currentTimeMillis() - startTime;
        lastEffectStartTime = -1;

        CmtReportUtils.EffectStatusData statusData = new CmtReportUtils.EffectStatusData();
        statusData.isLuaVm = luaVmStatus();
        statusData.resourceType = resourceType;
        statusData.loadTime = loadTime;
        statusData.resourceFolderName = getEffectRealName(effectResPath);
        statusData.loadResult = errorCode;
        statusData.sceneName = sceneId;
        statusData.isRecording = recording;
        statusData.bizType = bizType;
        CmtReportUtils.reportEffectStatus2(statusData);
    }

    @Override
    public String getLastFilterName() {
        return getEffectRealName(generalFilterPath);
    }

    /**
     * Creates the algorithm system lazily even when no native engine exists, but returns it only
     * once the native handle is non-zero. `initEffectEngine` binds an existing instance later.
     */
    @Override
    @Nullable
    public AlgoSystem getAlgoSystemJni() {
        effectReporter.putExtra("algoSystemReady", String.valueOf(true));
        if (algoSystem == null) {
            algoSystem = AlgoSystemFactory.createAlgoSystem(bizType);
        }
        if (mNativeEngineHandle == 0) return null;
        algoSystem.setNativeHandle(mNativeEngineHandle);
        return algoSystem;
    }

    @Override
    public double getStyleEffectIntensity() {
        return styleEffectIntensity;
    }

    @Override
    public String getStyleEffectPath() {
        return styleEffectPath;
    }

    @NonNull
    @Override
    public String getEffectRenderEngineType() {
        return effectRenderEngineType;
    }

    @Override
    public int getEffectSDKVersion() {
        return getSdkVersionCode();
    }

    @Override
    public void configFeaturesDisabled(@BeautyFlag long beautyFlagMask, @FeatureFlag long featureFlagMask) {
        nativeConfigFeaturesDisabled(beautyFlagMask, featureFlagMask);
    }

    /**
     * Reflects the last default resolution in `resolveResourcePath`, and stays false until the
     * new-skin AB path is tried.
     */
    @Override
    public boolean getUseNewSmoothSkin() {
        return useNewSmoothSkin;
    }
}
