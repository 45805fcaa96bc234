/*
 * Decides whether a received patch file may be applied, and when patching starts. onPatchReceived
 * takes the file's MD5, runs patchCheck, and on code 0 either starts the patch service at once,
 * binding the foreground service first, or registers a background/foreground listener that starts
 * it later through startBackgroundPatch. Any non-zero code is handed, with the file, to the Kenit
 * instance instead. The serviceConnection field is shared by bindForeService and its own
 * disconnect callback.
 */
package xmg.mobilebase.kenit.lib.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.kenit.PatchRecord;
import xmg.mobilebase.kenit.lib.service.KenitPatchForeService;
import xmg.mobilebase.kenit.lib.service.KenitPatchService;
import xmg.mobilebase.kenit.lib.util.UpgradePatchRetry;
import xmg.mobilebase.kenit.lib.util.KenitUtil;
import xmg.mobilebase.kenit.loader.app.KenitApplication;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitBackGroundManager;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitThread;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

public class DefaultPatchListener implements PatchListener {
    public final Context context;
    public ServiceConnection serviceConnection;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        // The MD5 is taken before any check runs; an empty digest is rejected inside
        // patchCheck with -2.
        final int returnCode = patchCheck(path, SharePatchFileUtil.getMD5(new File(path)));
        if (returnCode == 0) {
            ShareKenitLog.i("Kenit.DefaultPatchListener", "onPatchReceived isStartByUser:" + ShareKenitBackGroundManager.getInstance().isStartByUser());
            // Patching waits when delayed dexopt is on and either the start was not
            // user-initiated, or the SDK is P or lower and the app is in the foreground. For
            // example, on SDK 28, user-started and in the foreground, it waits; on SDK 30 and
            // user-started, it patches now.
            if (KenitApplication.getInstance().isDelayDexopt()
                    && (!ShareKenitBackGroundManager.getInstance().isStartByUser()
                    || (!isSdkAboveP() && !ShareKenitBackGroundManager.getInstance().onBackGround()))) {
                ShareKenitLog.i("Kenit.DefaultPatchListener", "is not aboveP or not startByUser, wait it background");
                ShareKenitBackGroundManager.getInstance().register(new ShareKenitBackGroundManager.TinkerBackGroundListener() {
                    @Override
                    public void goToBackGround() {
                        // On P and lower, the patch waits for the app to reach the background; the
                        // listener then unregisters itself, so it starts the patch only once.
                        if (!isSdkAboveP()) {
                            startBackgroundPatch(path);
                            ShareKenitBackGroundManager.getInstance().unRegister(this);
                        }
                    }

                    @Override
                    public void goToFront() {
                        // Above P, the trigger is the next return to the foreground instead.
                        if (isSdkAboveP()) {
                            startBackgroundPatch(path);
                            ShareKenitBackGroundManager.getInstance().unRegister(this);
                        }
                    }
                });
            } else {
                ShareKenitLog.i("Kenit.DefaultPatchListener", "is aboveP or background, just patch now");
                bindForeService();
                KenitPatchService.f(context, path);
            }
        } else {
            // A rejected patch is not started; the file and its code are passed on here.
            Kenit manager = Kenit.x(context);
            manager.f().i(new File(path), returnCode);
        }
        return returnCode;
    }

    /**
     * you can override this process for your own strategy;
     * returns 0 when the patch may be applied, a negative code otherwise
     */
    public int patchCheck(String path, String newMd5) {
        // The checks run in a fixed order and the first failure decides the code, so a disabled
        // state returns -1 even when the MD5 is empty.
        Kenit manager = Kenit.x(context);
        boolean kenitIsEnabled = manager.s();
        if (!kenitIsEnabled || !ShareKenitInternals.isTinkerEnableWithSharedPreferences(context, newMd5)) {
            return -1;
        }
        if (TextUtils.isEmpty(newMd5)) {
            return -2;
        }
        if (!SharePatchFileUtil.isLegalFile(new File(path))) {
            return -2;
        }
        if (manager.r()) {
            return -4;
        }

        if (KenitUtil.isPatchServiceRunning(context)) {
            return -3;
        }
        if (ShareKenitInternals.isVmJit()) {
            return -5;
        }
        PatchRecord lastRecord = manager.l();
        boolean patchInstalled = manager.q();
        // The duplicate checks below are skipped when a patch is installed and the last record is
        // enabled.
        boolean trueFetchNewPatch = patchInstalled && lastRecord != null && lastRecord.isEnabled;
        if (!trueFetchNewPatch) {
            // Returns -6 when the new MD5 matches the last record's MD5.
            if (manager.t() && lastRecord != null && newMd5.equals(lastRecord.md5)) {
                return -6;
            }
            // check info local
            String patchDir = manager.g().getAbsolutePath();
            File infoLocked = SharePatchFileUtil.getPatchInfoLockFile(patchDir);
            File infoFile = SharePatchFileUtil.getPatchInfoFile(patchDir);
            // Any failure while reading the info file is swallowed, so an unreadable info file
            // never rejects the patch here.
            try {
                SharePatchInfo localInfo = SharePatchInfo.readAndCheckPropertyWithLock(infoFile, infoLocked);
                // Returns -6 only when the info names a new version that is not marked for removal
                // and that version equals the new MD5.
                if (localInfo != null && !ShareKenitInternals.isNullOrNil(localInfo.newVersion) && !localInfo.isRemoveNewVersion) {
                    if (newMd5.equals(localInfo.newVersion)) {
                        return -6;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // allowUpgrade
        if (!UpgradePatchRetry.b(context).c(newMd5)) {
            return -7;
        }
        return 0;
    }

    /**
     * just bind
     */
    public final void bindForeService() {
        try {
            // Each call replaces the field, so onServiceDisconnected unbinds whichever connection
            // the field holds at that moment.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (context != null && serviceConnection != null) {
                        try {
                            context.unbindService(serviceConnection);
                        } catch (Throwable ignored) {

                        }
                    }
                }

                @Override
                public void onBindingDied(ComponentName name) {

                }
            };
            Intent intent = new Intent(context, KenitPatchForeService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. Binding failures are
            // swallowed, so the caller still goes on to start the patch service.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable thr) {
            //ignore

        }

    }

    public final void startBackgroundPatch(final String path) {
        // Runs with no delay above P and after 3000 ms otherwise.
        ShareKenitThread.run(new Runnable() {
            @Override
            public void run() {
                ShareKenitLog.i("Kenit.DefaultPatchListener", "go to background, do patch");
                bindForeService();
                KenitPatchService.f(context, path);
            }
        }, isSdkAboveP() ? 0 : 3000);
    }

    public final boolean isSdkAboveP() {
        // The comparison is strict, so P itself (API 28) does not count as above P.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
