package xmg.mobilebase.kenit.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The application's real start-up code. KenitApplication creates one by its class name once the
 * patch loader has run, and hands it every application call, so code that a patch may replace
 * never lives in the Application class itself.
 */
public abstract class ApplicationLike {
    private final Application application;
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    public Application getApplication() {
        return application;
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public boolean getTinkerLoadVerifyFlag() {
        return tinkerLoadVerifyFlag;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public long getApplicationStartMillisTime() {
        return applicationStartMillisTime;
    }

    /**
     * The loader's result: its return code and the patch versions it saw (see ShareIntentUtil).
     */
    public Intent getTinkerResultIntent() {
        return tinkerResultIntent;
    }

    public abstract void onBaseContextAttached(Context base);

    public abstract void onCreate();

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onTerminate();

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * Gets the application's own Resources and returns the ones that the application serves.
     */
    public abstract Resources getResources(Resources resources);
}
