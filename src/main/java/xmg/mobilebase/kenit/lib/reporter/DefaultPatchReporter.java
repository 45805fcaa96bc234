package xmg.mobilebase.kenit.lib.reporter;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * Events of applying a received patch in the patch service. The defaults log each event;
 * subclasses add their own reporting after calling super.
 */
public class DefaultPatchReporter {
    private static final String TAG = "Kenit.DefaultPatchReporter";

    public final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    /**
     * The patch info was written for patchName.
     */
    public void a(File patchDirectory, SharePatchInfo info, String patchName) {
        KenitLog.i(TAG, "patch info written: %s, %s, %s", patchDirectory, info, patchName);
    }

    /**
     * A part of the patch was copied from oldFile to newFile.
     */
    public void b(File oldFile, File newFile, String patchMd5, int patchType) {
        KenitLog.i(TAG, "patch part %s -> %s, md5: %s, type: %d", oldFile, newFile, patchMd5, patchType);
    }

    /**
     * Progress of applying the patch, 0 to 100.
     */
    public void c(File patchFile, int progress) {
        KenitLog.i(TAG, "patch %s progress: %d", patchFile, progress);
    }

    /**
     * The patch version changed from oldVersion to newVersion.
     */
    public void d(File patchDirectory, String oldVersion, String newVersion) {
        KenitLog.i(TAG, "patch version %s -> %s in %s", oldVersion, newVersion, patchDirectory);
    }

    /**
     * Applying the patch threw.
     */
    public void e(File patchFile, Throwable throwable) {
        KenitLog.e(TAG, "patch %s exception: %s", patchFile, throwable);
    }

    /**
     * Applying the patch ended.
     */
    public void f(File patchFile, boolean success, long cost) {
        KenitLog.i(TAG, "patch %s result: %s, cost: %d ms", patchFile, success, cost);
    }

    /**
     * The patch service started with this intent.
     */
    public void g(Intent intent) {
        KenitLog.i(TAG, "patch service start: %s", intent);
    }
}
