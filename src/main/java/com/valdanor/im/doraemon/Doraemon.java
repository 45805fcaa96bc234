/*
 * Keeps a process-wide registry that maps type names to ArtifactFetcher instances, along with the
 * app context, the running mode and whether this is the main process. Loading the class runs the
 * static block: it sets the field defaults, binds the application context in release mode, then
 * parses the manifest meta-data into MetaData entries. getArtifact returns a registered fetcher's
 * artifact. On a miss it instantiates the fetcher class named in the meta-data, after doing the
 * same for each dependency that entry lists. The running mode decides whether failures in these
 * steps are rethrown or only logged; release mode only logs them.
 */
package com.valdanor.im.doraemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apm.file.SensitiveApiGuard;

import com.valdanor.im.common.config.KvStore;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.eventbutler.ArtifactFetcher;
import com.valdanor.im.logger.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Doraemon {

    private static final String TAG = "Doraemon";
    /**
     * 调试环境
     */
    public static int MODE_DEBUG;
    /**
     * 灰度环境
     */
    public static int MODE_GRAY;
    /**
     * 线上环境
     */
    public static int MODE_RELEASE;

    /**
     * Starts true; init overwrites it only when the manifest carries meta-data, because it returns
     * early otherwise.
     */
    private static boolean sIsMainProcess;
    /**
     * Type name to fetcher; reached through the class-synchronized getArtifact and
     * registerArtifactFetcher.
     */
    private static Map<String, ArtifactFetcher> sArtifacts;
    /**
     * Stays null until init finds manifest meta-data; while null, getArtifact can only return
     * fetchers registered by hand.
     */
    private static Map<String, MetaData> sMetaDataMap;
    private static String sPackageName;
    private static Context sContext;
    /**
     * Holds one of the MODE_ values; outside MODE_RELEASE, init, initComponent and the callback
     * maids rethrow failures instead of only logging them.
     */
    private static int sMode;
    /**
     * A meta-data class name must contain this text for its entry to be accepted.
     */
    private static final String PACKAGE_NAME = "com.valdanor.im";
    /**
     * KvStore key under which the HTJ flag is persisted.
     */
    private static final String KEY_IS_HTJ_ENV = "key_is_htj_env";

    static {
        // 静态字段的初始化与环境初始化由织入代码完成
        Doraemon$_lancet.com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initDoraemon();
    }

    /**
     * Gives the mode constants, the registry and the defaults their values. The static block runs
     * this before initEnv, because otherwise setDebug and every mode check would see each MODE_
     * constant as 0.
     */
    static void __clinit$___twin___() {
        MODE_DEBUG = 0x01;
        MODE_GRAY = 0x02;
        MODE_RELEASE = 0x04;
        sArtifacts = new HashMap<>();
        sMode = MODE_RELEASE;
        sIsMainProcess = true;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean checkIsMainProcess(Context context) {
        // The current process is found by matching this pid against the running app processes.
        final int pid = android.os.Process.myPid();
        final ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            Log.w(TAG, "checkIsMainProcess, activityManager is null");
            return false;
        }
        // A null process list counts as not the main process, just like a missing ActivityManager.
        if (SensitiveApiGuard.getRunningAppProcesses(activityManager) == null) {
            Log.w(TAG, "checkIsMainProcess, activityManager.getRunningAppProcesses() is null");
            return false;
        }
        // Stays empty when no listed process has this pid, so an unmatched pid never counts as the
        // main process.
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo process : SensitiveApiGuard.getRunningAppProcesses(activityManager)) {
            Log.d(TAG, "checkIsMainProcess, processName:" + process.processName);
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        // The main process runs under the package name itself; the app's other processes carry
        // different names and yield false.
        return processName.equals(context.getPackageName());
    }

    /**
     * 获取构件，未注册时按meta-data配置初始化，仍找不到则返回null
     */
    public static synchronized Object getArtifact(String type) {
        // Fast path: a fetcher already registered by hand or by an earlier lazy init.
        final ArtifactFetcher fetcher = sArtifacts.get(type);
        if (fetcher != null) {
            return fetcher.getArtifact();
        }

        // Lazy path: initComponent registers the entry and its dependencies through
        // registerArtifactFetcher. That call re-enters this class's lock without blocking, since
        // Java monitors are reentrant.
        if (sMetaDataMap != null && sMetaDataMap.get(type) != null) {
            initComponent(Objects.requireNonNull(sMetaDataMap.get(type)), sMetaDataMap);
        }

        // Still null when the type has no meta-data entry, or when initComponent failed in release
        // mode and only logged the error.
        final ArtifactFetcher fetcher2 = sArtifacts.get(type);
        if (fetcher2 != null) {
            return fetcher2.getArtifact();
        }

        return null;
    }

    /**
     * 配置存在AndroidManifest.xml里的
     */
    public static synchronized void init() {
        // sContext must already be set by initEnv; the static block calls initEnv just before
        // this.
        Context context = sContext;
        Preconditions.checkNotNull(context);

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                // Without meta-data, init returns before the main-process check, leaving
                // sIsMainProcess at its default true.
                return;
            }

            Set<String> keys = metaData.keySet();
            // Each call builds a fresh map, so earlier entries and their isReg flags are dropped.
            sMetaDataMap = new HashMap<>(30);
            for (String key : keys) {
                Log.i(TAG, "metaName:" + key);
                // Only keys shaped name:className are used, with a non-empty name and a class name
                // containing PACKAGE_NAME. The value is an optional dependency list separated by
                // semicolons. For example, key "A:com.valdanor.im.x.AFetcher" with value "B;C"
                // gives entry A depending on B and C.
                String[] input = key.split(":");
                if (input.length == 2 && input[0].length() > 0) {
                    // When two keys share a name, only the first one the Bundle iterates is kept.
                    if (input[1].contains(PACKAGE_NAME) && sMetaDataMap.get(input[0]) == null) {
                        MetaData data = new MetaData();
                        data.name = input[0];
                        data.fetcher = input[1];

                        String dependencyStr = applicationInfo.metaData.getString(key);
                        // An absent or empty value leaves dependencys null, which means no
                        // dependencies.
                        if (!TextUtils.isEmpty(dependencyStr)) {
                            data.dependencys = dependencyStr.split(";");
                        }

                        sMetaDataMap.put(data.name, data);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.printErrorStackTrace(TAG, "init", e);
            // Outside release mode a missing package aborts init; in release it is logged and the
            // main-process check still runs.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
        }

        sIsMainProcess = checkIsMainProcess(context);
        Log.i(TAG, "init, sIsMainProcess:" + sIsMainProcess);
    }

    /**
     * Registers value depth-first, initializing each dependency not yet registered before value
     * itself. For A depending on B and C, the first getArtifact("A") creates and registers B, then
     * C, then A; a later request for B then finds it in sArtifacts directly. The isReg check keeps
     * an entry from being instantiated twice.
     */
    private static void initComponent(MetaData value, Map<String, MetaData> sMetaDataMap) {
        if (value.isReg) {
            return;
        }
        try {
            if (value.dependencys != null && value.dependencys.length != 0) {
                for (String dependency : value.dependencys) {
                    MetaData metaData = sMetaDataMap.get(dependency);
                    if (metaData != null) {
                        if (!metaData.isReg) {
                            initComponent(metaData, sMetaDataMap);
                        }
                    } else {
                        // An unknown dependency name aborts this entry; the catch below rethrows
                        // it outside release mode and only logs it in release.
                        throw new RuntimeException("can't found " + value.name + "'s dependency: " + dependency);
                    }
                }
            }
            // Needs an accessible no-argument constructor. A missing class, a failed construction
            // or a class that is not an ArtifactFetcher all land in the catch below.
            ArtifactFetcher fetcher = (ArtifactFetcher) Class.forName(value.fetcher).newInstance();
            fetcher.init(sContext);
            registerArtifactFetcher(value.name, fetcher);
            // Set only after init and registration succeed, so an entry that failed is tried again
            // on the next getArtifact.
            value.isReg = true;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "initComponent", e);
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Doraemon初始化
     */
    public static void initEnv(@NonNull Context context, boolean isDebug) {
        Preconditions.checkNotNull(context);

        // setContext also caches the package name that getPackageName later returns.
        setContext(context);
        setDebug(isDebug);
    }

    /**
     * 是否为HTJ环境，未设置时与Debug环境一致
     */
    public static boolean isHtjEnv() {
        // When nothing has been stored, the flag follows the debug mode.
        return KvStore.getBoolean(KEY_IS_HTJ_ENV, Doraemon.isDebug());
    }

    public static synchronized void registerArtifactFetcher(String type, ArtifactFetcher fetcher) {
        // A null fetcher is ignored, so any fetcher already registered for the type stays in
        // place.
        if (fetcher == null) {
            return;
        }
        // A later registration for the same type replaces the earlier one.
        sArtifacts.put(type, fetcher);
    }

    public static void setContext(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        sContext = context;
        sPackageName = context.getPackageName();
        Log.i(TAG, "sContext:%s, Doraemon.sContext:%s", context, sContext);
    }

    public static void setDebug(boolean isDebug) {
        // Only debug or release can be chosen here; gray is reachable only through setRunningMode.
        if (isDebug) {
            sMode = MODE_DEBUG;
        } else {
            sMode = MODE_RELEASE;
        }
    }

    /**
     * 设置HTJ环境
     */
    public static void setHtjEnv(boolean isHtjEnv) {
        KvStore.putBoolean(KEY_IS_HTJ_ENV, isHtjEnv);
    }

    public static void setRunningMode(int mode) {
        // Values other than the three MODE_ constants are ignored; for example, setRunningMode(3)
        // leaves the mode unchanged.
        if (validateMode(mode)) {
            Doraemon.sMode = mode;
        }
    }

    public static Context getContext() {
        return Preconditions.checkNotNull(sContext);
    }

    @NonNull
    public static String getPackageName() {
        // Null until setContext has run.
        return sPackageName;
    }

    /**
     * 获取当前状态值
     */
    public static int getRunningMode() {
        return sMode;
    }

    /**
     * 是否是Debug环境
     */
    public static boolean isDebug() {
        // Gray mode counts as not debug.
        return sMode == MODE_DEBUG;
    }

    public static boolean isMainProcess() {
        return sIsMainProcess;
    }

    private static boolean validateMode(int mode) {
        if (mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE) {
            return true;
        }
        return false;
    }

    /**
     * One parsed manifest entry: the registry name, the fetcher class name, optional dependency
     * names, and isReg, which is set once its fetcher is registered.
     */
    public static class MetaData {
        String name;
        String fetcher;
        String[] dependencys;
        boolean isReg = false;

        @Override
        public String toString() {
            return "MetaData{" +
                    "mName='" + name + '\'' +
                    ", mFetcher='" + fetcher + '\'' +
                    ", mDependencys=" + Arrays.toString(dependencys) +
                    ", mIsReg=" + isReg +
                    '}';
        }
    }
}
