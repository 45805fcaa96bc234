/*
 * Base class for the component manager. It is a lazily built singleton whose concrete type comes
 * from the registered IVitaProvider class. Its final helpers go through VitaContext's module
 * provider to reach local component records, version control, the debugger and the remover. get
 * builds the manager and then runs onVitaLaunchSync, the provider's onVitaLaunch and init in that
 * order before publishing it. Launch work runs only partly in the main process, where it queues
 * migration, GC and cleanup on delayed background handlers. Many methods are abstract or return
 * fixed defaults that subclasses override.
 */
package com.valdanor.pinduoduo.arch.vita;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.dummy.VitaEventReporter;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.inner.UpdateStatus;
import com.valdanor.pinduoduo.arch.vita.model.CompIdentity;
import com.valdanor.pinduoduo.arch.vita.model.ComponentData;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.EmptyChecks;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;
import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiAllPublic
public abstract class VitaManager {

    private static final String TAG = "Vita.VitaManager";

    /**
     * Assigned only after init has returned, and read without the lock on get's fast path, which
     * is why it is volatile.
     */
    private static volatile VitaManager instance = null;
    @ApiSingle
    private static Class<? extends IVitaProvider> vitaProviderClass;

    // woven initialization: resets static state and registers the provider class
    static {
        VitaManager$_lancet.com_valdanor_kuaituantuan_aop_weavein_VitaInitWeaveIn_initVita();
    }

    @ApiAllPublic
    public interface IVitaReporter {
        void onReport(@NonNull String eventCode, @Nullable Map<String, String> baseParams, @Nullable Map<String, String> compIdParams,
                      @Nullable Map<String, Float> intParams, @Nullable Map<String, Long> dataParams);

        void onReport(long error, @Nullable Map<String, String> baseParams, @Nullable Map<String, String> compIdParams,
                      @Nullable Map<String, Float> floatParams, @Nullable Map<String, Long> longParams);
    }

    @ApiAllPublic
    public interface OnVitaInitListener {
        /**
         * On Vita already initialized
         *
         * @param errorCode error code
         * @param message   message
         */
        void onVitaInit(int errorCode, @Nullable String message);
    }

    @ApiAllPublic
    public interface OnCompUpdateListener {
        /**
         * will be called before update thread start
         */
        @Deprecated
        void onCompStartUpdate(@Nullable Set<String> needUpdateComps, @Deprecated boolean immediate);

        /**
         * will be called before finish update thread
         */
        @Deprecated
        void onCompFinishUpdate(@NonNull List<String> comps, @Deprecated boolean immediate);

        /**
         * this method will be called every time when component load finished
         *
         * @param compId component name identity
         */
        @MainThread
        void onCompUpdated(@Nullable String compId);

        /**
         * will be called before update thread start
         */
        void onCompStartUpdate(@Nullable Set<String> needUpdateComps);

        /**
         * will be called before finish update thread
         */
        void onCompFinishUpdate(@NonNull List<String> comps);

        /**
         * this method will be called every time container before component fetch
         */
        void beforeCompUpdate(@Nullable String source, @Nullable String compId, @Nullable String compVersion);
    }

    @ApiAllPublic
    public interface OnInnerCompUpdateListener {
        void onCompFinishUpdate(@NonNull List<String> comps, boolean isForeground, @Nullable IFetcherListener.ResultInfo resultInfo);
    }

    @ApiAllPublic
    public interface OnLowStorageListener {

        /**
         * storage detect , it's suggest delete .vita files
         *
         * @param availableSize available storage size
         * @param compRootSize  total size of .vita directory
         */
        void onVitaLowStorage(long availableSize, long compRootSize);
    }

    /**
     * Because the provider and this manager are stored in VitaContext during construction, the
     * module provider lookups in onVitaLaunchSync and init work before get has published the
     * instance.
     */
    public VitaManager(@NonNull IVitaProvider vitaProvider) {
        VitaContext.setVitaProvider(vitaProvider);
        VitaContext.setVitaManager(this);
    }

    /**
     * 获取vita的单例实现
     *
     * @return VitaManager
     */
    public static VitaManager get() {
        if (instance != null) {
            return instance;
        }

        // currentThreadTimeMillis counts CPU time of this thread, not wall time, so the recorded
        // launch cost leaves out time spent blocked, such as waiting for the lock below.
        long start = SystemClock.currentThreadTimeMillis();

        synchronized (VitaManager.class) {
            // A second check inside the lock covers a thread that waited here while another thread
            // finished creating the instance.
            if (instance != null) {
                Logger.i(TAG, "The VitaManager has already been init");
                return instance;
            }

            Logger.i(TAG, "start create VitaManagerImpl in thread: %s", Thread.currentThread().getName());

            if (vitaProviderClass != null) {
                try {
                    Logger.i(TAG, "vitaProviderImplClz: %s", vitaProviderClass.getName());
                    // The provider class needs a no-argument constructor; the provider then builds
                    // the concrete manager, passing itself in.
                    IVitaProvider vitaProvider = vitaProviderClass.getDeclaredConstructor().newInstance();
                    VitaManager vitaManager = vitaProvider.provideVitaManager(vitaProvider);
                    // The launch steps run in this order before instance is assigned, so other
                    // threads never see a manager whose init has not returned. Any exception on
                    // the way leaves instance null.
                    vitaManager.onVitaLaunchSync();
                    vitaProvider.onVitaLaunch(vitaManager);
                    vitaManager.init();
                    instance = vitaManager;
                } catch (Exception e) {
                    Logger.e(TAG, "VitaManager#newInstance fails", e);
                }
            }
        }

        // When no provider class is set or creation failed, every call reports the event and
        // returns a new EmptyVitaManager that is never cached, so the next call tries creation
        // again. Its base constructor also replaces the provider and manager stored in
        // VitaContext.
        if (instance == null) {
            Logger.e(TAG, "Need Init VitaManager first");
            VitaEventReporter.reportWithStack("DummyVitaManager");
            return new EmptyVitaManager(new DefaultVitaProvider());
        }

        // Reached only by the call that created the instance, so the launch cost is recorded once
        // per successful creation.
        long cost = SystemClock.currentThreadTimeMillis() - start;

        VitaContext.getPerformance().setSdkLaunchCost(cost);
        Logger.i(TAG, "finish create ViewManager cost: %d", VitaContext.getPerformance().getSdkLaunchCost());

        return instance;
    }

    /**
     * provide implementation clazz of IVitaProvider interface
     *
     * @param vitaProviderImplClz instance clazz
     */
    public static synchronized void setVitaProviderClass(Class<? extends IVitaProvider> vitaProviderImplClz) {
        // Synchronized on the class, the same lock that get holds while it creates the manager, so
        // the provider class cannot change mid-creation.
        Logger.i(TAG, "setVitaProviderClass: %s", vitaProviderImplClz.getName());
        VitaManager.vitaProviderClass = vitaProviderImplClz;
    }

    static void initStaticFields() {
        // Clearing the cache makes the next get build a new manager.
        instance = null;
    }

    public final void addOnCompUpdateListener(@NonNull AbstractCompUpdateListener listener) {
        Logger.i(TAG, "addOnCompUpdateListener: %s", listener.getClass().getName());
        VitaContext.getModuleProvider().localComponents().addListener(listener);
    }

    public final void removeOnCompUpdateListener(@NonNull AbstractCompUpdateListener listener) {
        Logger.i(TAG, "removeOnCompUpdateListener: %s", listener.getClass().getName());
        VitaContext.getModuleProvider().localComponents().removeListener(listener);
    }

    @NonNull
    public final String getComponentVersion(String compName) {
        IVitaDebugger vitaDebugger = getVitaDebugger();
        String compDir = vitaDebugger.getComponentDir(compName);
        if (!TextUtils.isEmpty(compDir)) {
            String version = vitaDebugger.getVersion(compName);
            Logger.i(TAG, "get intercept comp version %s of comp: %s", version, compName);
            return version;
        }

        LocalComponentInfo componentInfo = VitaContext.getModuleProvider().localComponents().getComponent(compName);
        if (componentInfo == null) {
            return "0.0.0";
        }

        if (VitaContext.getModuleProvider().versionController().isVersionAllowed(componentInfo.getCompId(), componentInfo.getCompVersion())) {
            return componentInfo.getCompVersion();
        } else {
            Logger.w(TAG, "compId: %s compVersion: %s is not valid by version control", componentInfo.getCompId(), componentInfo.getCompVersion());
            return "0.0.0";
        }
    }

    /**
     * get virtual component directory path
     */
    @Deprecated
    @Nullable
    public abstract String getComponentDir(String compName);

    /**
     * get component file list
     */
    @Deprecated
    @Nullable
    public abstract String[] getComponentFiles(String compName) throws IOException;

    public final boolean isCompExist(@NonNull String compName) {
        String version = getComponentVersion(compName);
        // "0.0.0" serves as the not-installed marker here, so a component whose version resolves
        // to "0.0.0" or to an empty string counts as absent.
        return !EmptyChecks.isCharSequenceEmpty(version) && !"0.0.0".equals(version);
    }

    public abstract void addOnVitaInitListener(@NonNull OnVitaInitListener listener, boolean once);

    @Deprecated
    public final boolean removeCompInfo(String compId) {
        return removeCompInfo(compId, null);
    }

    /**
     * 移除指定组件
     */
    @Deprecated
    public final boolean removeCompInfo(String compId, String proDir) {
        // proDir is never read, so only the id reaches the remover. A null or empty id returns
        // false without calling it.
        if (TextUtils.isEmpty(compId)) {
            return false;
        }

        return VitaContext.getModuleProvider().compRemover().remove(compId);
    }

    /**
     * 清理所有组件
     */
    public void cleanComponents(int reason, @NonNull CleanListener cleanListener) {

    }

    public List<String> getCompIdBySourcePath(String path) {
        return new ArrayList<>();
    }

    /**
     * 返回组件的更新状态
     */
    public abstract UpdateStatus getCompUpdatingStatus();


    public void setImmediateDownload(String compId, boolean whetherImmediate) {

    }

    public final boolean uninstallComp(@NonNull String compName) {
        // Shares the removeCompInfo path, so an empty name returns false.
        return removeCompInfo(compName, null);
    }

    /**
     * 初始化VitaManager
     */
    public abstract void init();

    /**
     * 启动后异步执行组件更新等操作
     */
    public void onVitaLaunchAsync() {
        // The updater is looked up in every process but initialised only in the main process
        // below.
        CompUpdater compUpdater = VitaContext.getModuleProvider().compUpdater();

        if (VitaAbFlags.isVersionRecorderEnabled()) {
            VitaContext.getModuleProvider().checkLowPower();
        }

        // only main process will do it
        if (VitaUtils.isMainProcess()) {
            compUpdater.init();

            // Trash and cache cleanup run synchronously on the pool thread that onVitaLaunchSync
            // hands this method to, ahead of the delayed tasks.
            VitaContext.getVitaFileManager().cleanTrash();
            VitaContext.getVitaFileManager().clearCache();

            // The three delayed tasks run after launch at 15 s for migration, 25 s for GC and 30 s
            // for cleanup, so migration is queued first whenever it is enabled.
            if (VitaAbFlags.isAutoCleanEnabled()) {
                Logger.i(TAG, "delay start vita clean");
                HandlerBuilder
                        .createCompat(ThreadBiz.BS)
                        .postDelayed("VitaManager#delayVitaClean", new Runnable() {
                            @Override
                            public void run() {
                                VitaContext.getModuleProvider().cleaner().clean(null);
                            }
                        }, 30 * 1000L);
            }

            if (VitaContext.getVitaProvider().changeCompRootDir()) {
                HandlerBuilder
                        .createCompat(ThreadBiz.BS)
                        .postDelayed("VitaManager#delayVitaMigrate", new Runnable() {
                            @Override
                            public void run() {
                                VitaContext.getModuleProvider().migrator().migrate();
                            }
                        }, 15 * 1000L);
            }

            if (VitaContext.getVitaProvider().openGc()) {
                HandlerBuilder
                        .createCompat(ThreadBiz.BS)
                        .postDelayed("VitaManager#delayVitaGc", new Runnable() {
                            @Override
                            public void run() {
                                long lastGcTime = VitaContext.getModuleProvider().mmkv().getLong("last_gc_time", 0L);

                                // GC runs at most once per 24 hours, which is 86,400,000 ms. For
                                // example, if the last run was 10 hours ago the difference is
                                // about 36,000,000 ms and the task returns. A missing record reads
                                // as 0, so the first check passes.
                                if (!(System.currentTimeMillis() - lastGcTime > 24 * 60 * 60 * 1000)) {
                                    Logger.i(TAG, "only allow execute gc one time a day, return");
                                    return;
                                }

                                // Skipping in the background leaves the timestamp unchanged, so a
                                // later launch can try again.
                                if (VitaContext.getModuleProvider().foreground().isBackground()) {
                                    Logger.i(TAG, "app background, skip gc in .vita dir");
                                    return;
                                }

                                VitaContext.getModuleProvider().compRemover().gc();
                                // The timestamp is written only after gc returns, so a gc that
                                // throws is not counted as a run.
                                VitaContext.getModuleProvider().mmkv().putLong("last_gc_time", System.currentTimeMillis());
                            }
                        }, 25 * 1000L);
            }
        }
    }

    public void onVitaLaunchSync() {
        // prepare runs on the calling thread, which inside get still holds the class lock, before
        // the async work is queued.
        VitaContext.getModuleProvider().migrator().prepare();
        // Launch work is queued on the BS pool, so get can return before it finishes.
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "VitaManagerImpl#processHomeLaterBackup", this::onVitaLaunchAsync);
    }

    /**
     * 添加组件黑名单
     */
    public abstract void addBlacklistComps(String... blacklist);

    /**
     * 删除组件黑名单
     */
    public abstract void removeBlacklistComps(String... blacklist);

    @NonNull
    public abstract Set<String> getBlacklistComps();

    public abstract void checkUpdateAtDelay(long delay);

    public abstract void checkUpdateAtDelay();

    /**
     * 判断是否为FileSeparatePatchManager管理的patch组件
     */
    public boolean isFileSeparatePatchCompId(@Nullable String patchId) {
        // Delegates the check to VitaContext's file-separate patch manager.
        return VitaContext.getFileSeparatePatchManager().isFileSeparate(patchId);
    }

    @Deprecated
    public String getFakeComponentVersion(String compId) {
        return null;
    }

    @Deprecated
    public String getComponentType(String compId) {
        return null;
    }

    public abstract void fetchLatestComps(@NonNull List<String> compIds);

    public abstract void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener listener);

    public abstract void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener listener, boolean immediate);

    public abstract void fetchLatestComps(@NonNull List<String> compIds, String triggerType, IFetcherListener listener, boolean immediate);

    public abstract void fetchLatestComps(@NonNull List<String> compIds, String triggerType, IFetcherListener listener, boolean immediate, boolean fromApp);

    /**
     * 组件加载
     */
    @Nullable
    public abstract VitaComp loadCompSync(@NonNull String compName);

    @Nullable
    public abstract String loadResourcePath(String compName, String resAbsoluteName);

    @Nullable
    public abstract String loadResourcePath(IVitaComponent vitaComp, String resAbsoluteName);

    public ComponentData getBackupCompInfo(String compName) {
        // The base version returns a new empty ComponentData on each call.
        return new ComponentData();
    }

    public boolean isBackupNewerThanLocal(String compId) {
        // Delegates to VitaContext's backup, which decides whether the backup copy of the
        // component is newer than the local one.
        return VitaContext.getVitaBackup().needsUpdate(compId);
    }

    /**
     * 判断给定的compId加version是否被拉黑
     *
     * @param compId    compId
     * @param pkgVersion pkgVersion
     * @return true for blocked and false for not blocked
     */
    @Deprecated
    public boolean isBlock(String compId, String pkgVersion) {
        return false;
    }

    /**
     * 拉黑组件
     *
     * @param compId     compId
     * @param pkgVersion pkgVersion
     */
    @Deprecated
    public boolean blockComponent(String compId, String pkgVersion) {
        return false;
    }

    /**
     * 移除拉黑数据
     */
    @Deprecated
    public boolean unblockComponent(String compId) {
        return false;
    }

    /**
     * 拉黑假组件
     */
    @Deprecated
    public boolean blockFakeComponent(String compId, String pkgVersion) {
        return false;
    }

    @Deprecated
    public boolean unblockFakeComponent(String compId) {
        return false;
    }

    public abstract void initFakeComps(List<CompIdentity> fakeComps);

    @Deprecated
    public abstract void addOnCompUpdateListener(OnCompUpdateListener listener);

    @Deprecated
    public abstract void removeOnCompUpdateListener(OnCompUpdateListener listener);

    public abstract void addOnInnerCompUpdateListener(OnInnerCompUpdateListener listener);

    public abstract void removeOnInnerCompUpdateListener(OnInnerCompUpdateListener listener);

    /**
     * 获取Vita调试器
     */
    @NonNull
    public final IVitaDebugger getVitaDebugger() {
        // Both getComponentVersion and isCompExist consult this debugger before any local record.
        return VitaContext.getModuleProvider().debugger();
    }

    @NonNull
    public abstract VitaUriLoader.Builder uriLoadBuilder();

    /**
     * 设置低存储回调
     */
    public abstract void setOnLowStorageListener(OnLowStorageListener mListener);

    /**
     * 设置低存储回调
     * @param interval 检测间隔
     */
    public abstract void setOnLowStorageListener(long interval, OnLowStorageListener mListener);


    @Deprecated
    @Nullable
    public abstract List<IVitaComponent> getBackupCompList();

    public boolean decompressCompOnDemand(String compDir, String compId) {
        return false;
    }

    public abstract void compFirstHitProcess(String compDir, String compId, String version);

    public final void setVirtualVersionMap(Map<String, String> vvMap) {
        // The map is passed unchanged to the module provider's virtual version store.
        VitaContext.getModuleProvider().virtualVersions().setVirtualVersionMap(vvMap);
    }

    public abstract List<LocalComponentInfo> getAllLocalCompInfo();

    /**
     * 获取Fetch构造器
     *
     * @return VitaFetchBuilder
     */
    @NonNull
    public abstract VitaFetchBuilder fetchBuilder();

    /**
     * 移动组件
     *
     * @param comp             comp
     * @param version          version
     * @param strategyEndpoint endpoint
     * @return int
     */
    public abstract int moveComp(@NonNull String comp, @NonNull String version, @NonNull String strategyEndpoint);

    /**
     * 设置低电量模式
     */
    @Deprecated
    public void setLowPower(boolean lowPower) {

    }

    /**
     * 加载组件中包含的资源
     */
    public String loadResourceContainAsset(String compId, String compContainedResName, boolean fetchLatest) {
        // The base version returns an empty string whatever the arguments, including fetchLatest.
        return "";
    }

    /**
     * 加载备份组件中包含的资源
     */
    public String loadBackupResourceContainAsset(String compId, String compContainedResName) {
        // The base version returns an empty string for any component and resource name.
        return "";
    }
}
