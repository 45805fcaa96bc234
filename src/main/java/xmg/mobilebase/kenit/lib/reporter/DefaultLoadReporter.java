package xmg.mobilebase.kenit.lib.reporter;

import android.content.Context;

import java.io.File;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;

/**
 * Events of loading a patch at start-up. The defaults log each event; subclasses add their own
 * reporting after calling super.
 */
public class DefaultLoadReporter {
    private static final String TAG = "Kenit.DefaultLoadReporter";

    public final Context a;

    public DefaultLoadReporter(Context context) {
        this.a = context;
    }

    /**
     * The patch directory was checked; status is the loader's code for it.
     */
    public void a(File patchDirectoryFile, int status) {
        KenitLog.i(TAG, "patch directory %s, status: %d", patchDirectoryFile, status);
    }

    /**
     * Loading threw; fileType tells which part (dex, resources, ...) failed.
     */
    public void b(Throwable throwable, int fileType, String patchMd5) {
        KenitLog.e(TAG, "load exception, type: %d, md5: %s, %s", fileType, patchMd5, throwable);
    }

    /**
     * A patch file was loaded or found missing.
     */
    public void c(File patchFile, int fileType, boolean isDirectory) {
        KenitLog.i(TAG, "patch file %s, type: %d, directory: %s", patchFile, fileType, isDirectory);
    }

    /**
     * The loader failed with errorCode.
     */
    public void d(int errorCode, Throwable throwable) {
        KenitLog.e(TAG, "load error: %d, %s", errorCode, throwable);
    }

    /**
     * The loader's result and the time it took.
     */
    public void e(File patchDirectoryFile, int loadCode, long cost) {
        KenitLog.i(TAG, "load result: %d, cost: %d ms, directory: %s", loadCode, cost, patchDirectoryFile);
    }

    /**
     * A patch file failed its check (or dex optimisation) with errorCode.
     */
    public void f(File patchFile, int errorCode) {
        KenitLog.e(TAG, "patch file %s error: %d", patchFile, errorCode);
    }

    /**
     * A load event without data.
     */
    public void g() {
        KenitLog.i(TAG, "load event");
    }

    /**
     * The patch info was read.
     */
    public void h(String patchMd5, String oldVersion, File patchFile) {
        KenitLog.i(TAG, "patch info md5: %s, old version: %s, file: %s", patchMd5, oldVersion, patchFile);
    }

    /**
     * The patch listener refused a received patch with errorCode.
     */
    public void i(File patchFile, int errorCode) {
        KenitLog.i(TAG, "patch listener refused %s: %d", patchFile, errorCode);
    }

    /**
     * The patch version changed since the last start.
     */
    public void j(String newVersion, String oldVersion, File patchDirectory, String policy) {
        KenitLog.i(TAG, "patch version changed %s -> %s, %s, %s", oldVersion, newVersion, patchDirectory, policy);
    }

    /**
     * After a load failure: the main process removes the patch so the next start runs without it.
     */
    public void k() {
        if (ShareKenitInternals.isInMainProcess(a)) {
            Kenit.x(a).u();
        }
    }
}
