package xmg.mobilebase.kenit.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.reporter.DefaultPatchReporter;
import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.loader.shareutil.KenitSpUtils;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * Applies a received patch: copies it into its version directory, points patch.info's new
 * version at it and sends the PatchResult to the result service. The patch takes effect at the
 * next start.
 */
public class KenitPatchService extends IntentService {
    private static final String TAG = "Kenit.KenitPatchService";
    public static final String PATCH_PATH_EXTRA = "patch_path_extra";
    public static final String RESULT_EXTRA = "patch_result_extra";

    private static volatile boolean running;

    public KenitPatchService() {
        super("KenitPatchService");
    }

    /**
     * Starts the service for the patch at path.
     */
    public static void f(Context context, String path) {
        Intent intent = new Intent(context, KenitPatchService.class);
        intent.putExtra(PATCH_PATH_EXTRA, path);
        try {
            running = true;
            if (context.startService(intent) == null) {
                running = false;
                KenitLog.e(TAG, "patch service is not declared, patch %s is not applied", path);
            }
        } catch (Throwable t) {
            running = false;
            KenitLog.e(TAG, "start patch service failed: %s", t);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
        try {
            Kenit kenit = Kenit.x(this);
            PatchResult result = applyPatch(kenit, intent == null ? null : intent.getStringExtra(PATCH_PATH_EXTRA), intent);
            Intent resultIntent = new Intent(this, kenit.getResultServiceClass());
            resultIntent.putExtra(RESULT_EXTRA, result);
            startService(resultIntent);
        } finally {
            running = false;
        }
    }

    private PatchResult applyPatch(Kenit kenit, String path, Intent intent) {
        DefaultPatchReporter reporter = kenit.getPatchReporter();
        reporter.g(intent);
        long begin = SystemClock.elapsedRealtime();
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = path;
        File patchFile = path == null ? null : new File(path);
        try {
            String md5 = SharePatchFileUtil.getMD5(patchFile);
            if (md5 == null) {
                throw new IllegalArgumentException("patch file is not readable: " + path);
            }
            result.patchVersion = md5;
            File patchDirectory = kenit.g();
            File versionDirectory = new File(patchDirectory, SharePatchFileUtil.getPatchVersionDirectory(md5));
            File dest = new File(versionDirectory, versionDirectory.getName() + ".apk");
            SharePatchFileUtil.copyFile(patchFile, dest);
            reporter.b(patchFile, dest, md5, 0);
            reporter.c(patchFile, 50);

            SharePatchInfo old = kenit.readPatchInfo();
            String oldVersion = old == null ? "" : old.newVersion;
            SharePatchInfo info = new SharePatchInfo(oldVersion, md5, false, dest.getName());
            String dir = patchDirectory.getAbsolutePath();
            if (!SharePatchInfo.rewritePatchInfoFileWithLock(SharePatchFileUtil.getPatchInfoFile(dir), info,
                    SharePatchFileUtil.getPatchInfoLockFile(dir))) {
                throw new IllegalStateException("write patch info failed");
            }
            reporter.a(patchDirectory, info, dest.getName());
            reporter.d(patchDirectory, oldVersion, md5);
            reporter.c(patchFile, 100);
            ShareKenitInternals.setApplyAllProcessWithSharedPreferences(this, md5,
                    ShareKenitInternals.isApplyAllProcessWithSharedPreferences(this, md5));
            result.isSuccess = true;
        } catch (Throwable t) {
            result.isSuccess = false;
            result.e = t;
            reporter.e(patchFile, t);
        }
        result.costTime = SystemClock.elapsedRealtime() - begin;
        KenitSpUtils.putLong(this, "kenit_patch_use_time", result.costTime);
        reporter.f(patchFile, result.isSuccess, result.costTime);
        return result;
    }
}
