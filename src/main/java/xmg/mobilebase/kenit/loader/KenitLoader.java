package xmg.mobilebase.kenit.loader;

import android.content.Intent;
import android.os.SystemClock;

import java.io.File;

import xmg.mobilebase.kenit.loader.app.KenitApplication;
import xmg.mobilebase.kenit.loader.shareutil.ShareIntentUtil;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * The loader that KenitApplication runs before the application's delegate is created. It checks
 * the patch directory and records what it found in the result intent. With no patch installed it
 * loads nothing; an installed patch is checked and reported, but its code is not put in place by
 * this runtime.
 */
public class KenitLoader {
    private static final String TAG = "Kenit.KenitLoader";

    public Intent tryLoad(KenitApplication app) {
        long begin = SystemClock.elapsedRealtime();
        Intent result = new Intent();
        ShareIntentUtil.setIntentReturnCode(result, check(app, result));
        result.putExtra(ShareIntentUtil.INTENT_PATCH_COST_TIME, SystemClock.elapsedRealtime() - begin);
        ShareKenitLog.i(TAG, "tryLoad code: %d", ShareIntentUtil.getIntentReturnCode(result));
        return result;
    }

    private int check(KenitApplication app, Intent result) {
        if ((app.getTinkerFlags() & 0x0f) == 0) {
            return ShareIntentUtil.ERROR_LOAD_DISABLE;
        }
        File patchDirectory = SharePatchFileUtil.getPatchDirectory(app);
        if (!patchDirectory.exists()) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST;
        }
        String path = patchDirectory.getAbsolutePath();
        File infoFile = SharePatchFileUtil.getPatchInfoFile(path);
        if (!infoFile.exists()) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_INFO_NOT_EXIST;
        }
        SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(infoFile, SharePatchFileUtil.getPatchInfoLockFile(path));
        if (info == null) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_INFO_CORRUPTED;
        }
        result.putExtra(ShareIntentUtil.INTENT_PATCH_OLD_VERSION, info.oldVersion);
        result.putExtra(ShareIntentUtil.INTENT_PATCH_NEW_VERSION, info.newVersion);
        if (ShareKenitInternals.isNullOrNil(info.newVersion) || info.isRemoveNewVersion) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_INFO_BLANK;
        }
        if (!ShareKenitInternals.isTinkerEnableWithSharedPreferences(app, info.newVersion)) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_DISABLED;
        }
        String versionDirectory = SharePatchFileUtil.getPatchVersionDirectory(info.newVersion);
        if (versionDirectory == null || !new File(patchDirectory, versionDirectory).isDirectory()) {
            return ShareIntentUtil.ERROR_LOAD_PATCH_VERSION_FILE_NOT_EXIST;
        }
        return ShareIntentUtil.ERROR_LOAD_PATCH_NOT_APPLIED;
    }
}
