package xmg.mobilebase.kenit.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

import xmg.mobilebase.kenit.entry.ApplicationLike;
import xmg.mobilebase.kenit.loader.shareutil.ShareIntentUtil;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;

/**
 * Application shell. On attach it runs the patch loader named by loaderClassName, then creates
 * the ApplicationLike named by delegateClassName and hands it the application's calls.
 */
public abstract class KenitApplication extends Application {
    private static final String TAG = "Kenit.KenitApplication";

    private static KenitApplication instance;

    private final int tinkerFlags;
    private final String delegateClassName;
    private final String loaderClassName;
    private final boolean tinkerLoadVerifyFlag;
    private final boolean useDelegateLastClassLoader;
    private final boolean delayDexopt;

    private ApplicationLike applicationLike;
    private Intent tinkerResultIntent;
    private long applicationStartElapsedTime;
    private long applicationStartMillisTime;

    protected KenitApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                               boolean tinkerLoadVerifyFlag, boolean useDelegateLastClassLoader, boolean delayDexopt) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.useDelegateLastClassLoader = useDelegateLastClassLoader;
        this.delayDexopt = delayDexopt;
        instance = this;
    }

    public static KenitApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationStartElapsedTime = SystemClock.elapsedRealtime();
        applicationStartMillisTime = System.currentTimeMillis();
        tinkerResultIntent = loadPatch();
        applicationLike = createDelegate();
        applicationLike.onBaseContextAttached(base);
    }

    /**
     * Runs the loader's tryLoad(KenitApplication). A loader that cannot run leaves an intent that
     * carries only the error code.
     */
    private Intent loadPatch() {
        try {
            Class<?> loaderClass = Class.forName(loaderClassName, false, KenitApplication.class.getClassLoader());
            Object loader = loaderClass.getConstructor().newInstance();
            return (Intent) loaderClass.getMethod("tryLoad", KenitApplication.class).invoke(loader, this);
        } catch (Throwable t) {
            ShareKenitLog.e(TAG, "run loader " + loaderClassName + " failed: " + t);
            Intent intent = new Intent();
            ShareIntentUtil.setIntentReturnCode(intent, ShareIntentUtil.ERROR_LOAD_EXCEPTION);
            return intent;
        }
    }

    private ApplicationLike createDelegate() {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            return (ApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        } catch (Throwable t) {
            throw new IllegalStateException("create ApplicationLike " + delegateClassName + " failed", t);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (applicationLike != null) {
            applicationLike.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Before the delegate exists (during attach) the plain resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return applicationLike != null ? applicationLike.getResources(resources) : resources;
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public boolean isTinkerLoadVerifyFlag() {
        return tinkerLoadVerifyFlag;
    }

    public boolean isUseDelegateLastClassLoader() {
        return useDelegateLastClassLoader;
    }

    /**
     * True when a received patch is applied only once the app is in the background.
     */
    public boolean isDelayDexopt() {
        return delayDexopt;
    }

    public Intent getTinkerResultIntent() {
        return tinkerResultIntent;
    }
}
