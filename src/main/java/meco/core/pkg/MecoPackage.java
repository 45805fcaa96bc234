/*
 * Wraps one component apk on disk, given by its apk, odex and native-library paths, and turns it
 * lazily into a ClassLoader and a PackageInfo. The first call to getClassLoader, preload or load
 * builds the loader under the instance lock, and later calls reuse it. In a render process the apk
 * is appended to the context's own class loader. Elsewhere a separate loader is created and a
 * scheduled task warms it by loading a configured list of classes. getPackageInfo parses the apk's
 * manifest and points its paths at the same files.
 */
package meco.core.pkg;

import app.soltara.TaskExecutor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoRuntime;
import app.component.MecoServices;
import runtime.MecoTaskRunner;

import classloader.ClassLoaderHelper;

import meco.support.AbConfigUtil;
import meco.support.MecoClassLoaderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import meco.logger.MLog;
import meco.statistic.ReportMgr;

import org.json.JSONObject;

import experiment.ExperimentConfig;

public abstract class MecoPackage
{
    private static final String TAG = "Meco.MecoPackage";

    /**
     * Configuration key whose value is a JSON object mapping a Meco version string to a
     * comma-separated list of class names.
     */
    private static final String PRELOAD_CLASS_MAP = "preload_class_map";

    @NonNull
    private Context context;
    /**
     * apk的路径
     */
    @Nullable
    private String dexPath;
    /**
     * odex的路径
     */
    @Nullable
    private String odexPath;
    /**
     * so的目录
     */
    @Nullable
    private String jniLibsPath;
    /**
     * Cache filled by the first successful getPackageInfo and reset to null when parsing fails, so
     * a later call parses again.
     */
    @Nullable
    private PackageInfo packageInfo;

    /**
     * apk里的代码的ClassLoader
     */
    @Nullable
    private volatile ClassLoader classLoader;

    public MecoPackage(@NonNull Context context, @NonNull String dexPath, @NonNull String odexPath, @NonNull String jniLibsPath)
    {
        this.context = context;
        this.dexPath = dexPath;
        this.jniLibsPath = jniLibsPath;
        this.odexPath = odexPath;
    }

    /**
     * Holds the same monitor as load, and Java monitors are reentrant. A failed creation leaves
     * classLoader null, so the next call simply tries load again.
     */
    private synchronized void ensureLoad()
    {
        if (this.classLoader == null)
        {
            this.load();
        }
    }

    /**
     * Best-effort warm-up that runs after a browser-process loader is created. Every error is
     * caught and logged, including a non-numeric concurrency value from Integer.parseInt. Each
     * class that fails to load is skipped on its own.
     */
    private void preloadClass(@NonNull ClassLoader classLoader)
    {
        try
        {
            MecoServices cal = MecoRuntime.getInstance().getServices();
            if (cal == null) return;
            String classMapStr = cal.getConfigProvider().getConfiguration(PRELOAD_CLASS_MAP, "");
            if (TextUtils.isEmpty(classMapStr))
            {
                return;
            }
            JSONObject object = new JSONObject(classMapStr);
            // The list is chosen by the current Meco version, so a map without an entry for that
            // version preloads nothing and reports nothing.
            String preloadClassStr = object.optString(MecoRuntime.getInstance().getMecoVersion());
            if (!TextUtils.isEmpty(preloadClassStr))
            {
                String[] classNames = preloadClassStr.split(",");
                MLog.i(TAG, "preload class count : %d", classNames.length);
                long start = System.currentTimeMillis();

                if (classNames.length > 0)
                {
                    int concurrentNum = Integer.parseInt(cal.getConfigProvider().getExpValue("ab_meco_preload_concurrent_num", "0"));
                    // Caps the thread count at half the processor count. For example, an
                    // experiment value of 6 on 8 cores gives 4, while 0, 1 or a single-core device
                    // falls back to the single-threaded loop.
                    concurrentNum = Math.min(concurrentNum, Runtime.getRuntime().availableProcessors() >>> 1);
                    if (concurrentNum > 1)
                    {
                        // 多线程执行预加载
                        AtomicInteger atomicInteger = new AtomicInteger(0);
                        // Workers share one counter, so each index is claimed by exactly one
                        // thread and every name is attempted once however the threads interleave.
                        Runnable runnable = () -> {
                            while (true)
                            {
                                int index = atomicInteger.getAndIncrement();
                                if (index >= classNames.length)
                                {
                                    break;
                                }
                                try
                                {
                                    classLoader.loadClass(classNames[index]);
                                }
                                catch (Throwable throwable)
                                {
                                    MLog.w(TAG, "preloadClass, preload %s failed", classNames[index]);
                                }
                            }
                        };

                        TaskExecutor taskExecutor = cal.getThreadPool().getExecutor();
                        // Submits concurrentNum minus one pool tasks because the current thread
                        // runs the same loop below as the last worker.
                        for (int i = 0; i < concurrentNum - 1; i++)
                        {
                            taskExecutor.executeDelayed(runnable::run, "Uno#MecoPreloadClass", 0L);
                        }
                        runnable.run();
                    }
                    else
                    {
                        // 单线程执行预加载
                        for (String className : classNames)
                        {
                            try
                            {
                                classLoader.loadClass(className);
                            }
                            catch (Throwable t)
                            {
                                MLog.w(TAG, "preloadClass, preload %s failed", className);
                            }
                        }
                    }
                }

                Map<String, String> categoryMap = new HashMap<>();
                categoryMap.put("meco_version", String.valueOf(MecoRuntime.getInstance().getMecoVersion()));
                Map<String, Long> valueMap = new HashMap<>();
                // The elapsed time stops when this thread finds no index left, so in the
                // concurrent case pooled tasks may still be loading their last classes.
                valueMap.put("preload_time", System.currentTimeMillis() - start);
                ReportMgr.getInstance().getReporter().reportPMM(90960, categoryMap, null, valueMap);
            }
        }
        catch (Throwable t)
        {
            MLog.e(TAG, "preloadClass, t:", t);
        }
    }

    @NonNull
    public ClassLoader getClassLoader()
    {
        this.ensureLoad();

        return classLoader;
    }

    @NonNull
    public PackageInfo getPackageInfo()
    {
        if (packageInfo != null)
        {
            return packageInfo;
        }

        packageInfo = context.getPackageManager().getPackageArchiveInfo(dexPath, PackageManager.GET_META_DATA
                | PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES
                | PackageManager.GET_RECEIVERS
                | PackageManager.GET_PROVIDERS);
        if (packageInfo != null && packageInfo.applicationInfo != null)
        {
            packageInfo.applicationInfo.sourceDir = dexPath;
            packageInfo.applicationInfo.publicSourceDir = dexPath;
            packageInfo.applicationInfo.nativeLibraryDir = jniLibsPath;
        }
        else
        {
            // Cleared so the cache never holds a result that lacks applicationInfo.
            packageInfo = null;
            throw new RuntimeException("get PackageInfo from apk fail");
        }

        return packageInfo;
    }

    /**
     * Returns at once when a loader already exists. On failure the error is logged and classLoader
     * stays null, unless the experiment flag is true, in which case the throwable is passed to
     * abConfig.throwException.
     */
    public synchronized void load()
    {
        if (classLoader != null)
        {
            return;
        }

        MLog.i(TAG, "load: begin");
        long start = SystemClock.elapsedRealtime();
        try
        {
            // Render processes reuse the context class loader with the dex path appended, so the
            // apk's classes resolve through the app's own loader and jniLibsPath is not used on
            // this path.
            if (MecoRuntime.isRenderProcess(context))
            {
                MLog.i(TAG, "load: in render process");
                ClassLoader contextLoader = context.getClassLoader();
                ClassLoaderHelper.addDexPath(contextLoader, dexPath, odexPath);
                classLoader = contextLoader;
            }
            else
            {
                MLog.i(TAG, "load: in browser process");
                classLoader = MecoClassLoaderFactory.createClassLoader(context, dexPath, odexPath, jniLibsPath);
                // The lambda reads the field when it runs, after it has been assigned just above,
                // and is scheduled through MecoTaskRunner with zero delay rather than called
                // inline.
                MecoTaskRunner.runDelayed(() -> preloadClass(classLoader), "MecoPackage#preloadClass", 0L);
            }
        }
        catch (Throwable t)
        {
            MLog.e(TAG, "load: create classLoader failed", t);

            ExperimentConfig abConfig = AbConfigUtil.getAbConfig();
            if (abConfig != null)
            {
                boolean needThrow = Boolean.parseBoolean(abConfig.getValue("ab_throw_meco_create_classloader_failed", "false"));
                if (needThrow)
                {
                    abConfig.throwException(t);
                }
            }
        }
        long cost = SystemClock.elapsedRealtime() - start;
        MLog.i(TAG, "createClassLoader cost: " + cost);
    }

    @NonNull
    public Context getContext()
    {
        return context;
    }

    /**
     * Has the same effect as getClassLoader without returning the loader, for callers that only
     * want creation done early.
     */
    public void preload()
    {
        this.ensureLoad();
    }
}
