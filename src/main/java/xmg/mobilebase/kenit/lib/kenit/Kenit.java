package xmg.mobilebase.kenit.lib.kenit;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import kenitresult.KenitResultCallback;
import xmg.mobilebase.kenit.lib.listener.DefaultPatchListener;
import xmg.mobilebase.kenit.lib.listener.PatchListener;
import xmg.mobilebase.kenit.lib.reporter.DefaultLoadReporter;
import xmg.mobilebase.kenit.lib.reporter.DefaultPatchReporter;
import xmg.mobilebase.kenit.lib.service.DefaultKenitResultService;
import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.loader.shareutil.ShareIntentUtil;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * The patch framework of one process: its reporters, patch listener and result service, and
 * what the loader found at this start. x(context) returns it, built with the default parts until
 * install() hands in the app's own.
 */
public class Kenit {
    private static final String TAG = "Kenit.Kenit";
    private static volatile Kenit instance;

    private final Context context;
    private final File patchDirectory;
    private final boolean mainProcess;
    private final boolean patchProcess;
    private DefaultLoadReporter loadReporter;
    private DefaultPatchReporter patchReporter;
    private PatchListener patchListener;
    private KenitResultCallback resultCallback;
    private Class<? extends DefaultKenitResultService> resultServiceClass = DefaultKenitResultService.class;
    private int tinkerFlags = 0x0f;
    private boolean enabled = true;
    private boolean installed;
    private int loadCode = ShareIntentUtil.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST;

    private Kenit(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.patchDirectory = SharePatchFileUtil.getPatchDirectory(this.context);
        this.mainProcess = ShareKenitInternals.isInMainProcess(this.context);
        this.patchProcess = ShareKenitInternals.isInPatchProcess(this.context);
        this.loadReporter = new DefaultLoadReporter(this.context);
        this.patchReporter = new DefaultPatchReporter(this.context);
        this.patchListener = new DefaultPatchListener(this.context);
    }

    public static Kenit x(Context context) {
        if (instance == null) {
            synchronized (Kenit.class) {
                if (instance == null) {
                    instance = new Kenit(context);
                }
            }
        }
        return instance;
    }

    /**
     * Takes the app's parts (null keeps the default one) and reports the loader's result intent.
     */
    public void install(Intent resultIntent, int flags, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter,
                        PatchListener listener, Class<? extends DefaultKenitResultService> resultService) {
        if (loadReporter != null) {
            this.loadReporter = loadReporter;
        }
        if (patchReporter != null) {
            this.patchReporter = patchReporter;
        }
        if (listener != null) {
            this.patchListener = listener;
        }
        if (resultService != null) {
            this.resultServiceClass = resultService;
        }
        this.tinkerFlags = flags;
        this.loadCode = ShareIntentUtil.getIntentReturnCode(resultIntent);
        this.installed = true;
        KenitLog.i(TAG, "install kenit, load code: %d, main process: %s", loadCode, mainProcess);
        this.loadReporter.e(patchDirectory, loadCode, ShareIntentUtil.getIntentPatchCostTime(resultIntent));
    }

    public boolean isInstalled() {
        return installed;
    }

    public Context getContext() {
        return context;
    }

    public DefaultLoadReporter f() {
        return loadReporter;
    }

    public DefaultPatchReporter getPatchReporter() {
        return patchReporter;
    }

    public PatchListener getPatchListener() {
        return patchListener;
    }

    public Class<? extends DefaultKenitResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    public KenitResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(KenitResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * The directory of the patch that is installed now, or null when there is none.
     */
    public File getPatchVersionDirectory() {
        PatchRecord record = l();
        if (record == null) {
            return null;
        }
        return new File(patchDirectory, SharePatchFileUtil.getPatchVersionDirectory(record.md5));
    }

    public File g() {
        return patchDirectory;
    }

    public int getLoadCode() {
        return loadCode;
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public SharePatchInfo readPatchInfo() {
        String path = patchDirectory.getAbsolutePath();
        return SharePatchInfo.readAndCheckPropertyWithLock(SharePatchFileUtil.getPatchInfoFile(path),
                SharePatchFileUtil.getPatchInfoLockFile(path));
    }

    /**
     * The installed patch, or null when patch.info names none.
     */
    public PatchRecord l() {
        SharePatchInfo info = readPatchInfo();
        if (info == null || ShareKenitInternals.isNullOrNil(info.newVersion) || info.isRemoveNewVersion) {
            return null;
        }
        return new PatchRecord(info.newVersion, ShareKenitInternals.isTinkerEnableWithSharedPreferences(context, info.newVersion));
    }

    /**
     * True when a patch is installed, loaded or not.
     */
    public boolean q() {
        return l() != null;
    }

    /**
     * True in the patch process.
     */
    public boolean r() {
        return patchProcess;
    }

    /**
     * True unless the flags or v() switched the framework off.
     */
    public boolean s() {
        return enabled && (tinkerFlags & 0x0f) != 0;
    }

    /**
     * True when the loader loaded a patch at this start.
     */
    public boolean t() {
        return loadCode == ShareIntentUtil.LOAD_OK;
    }

    /**
     * Removes the installed patch; the next start runs without it.
     */
    public void u() {
        KenitLog.i(TAG, "clean patch directory %s", patchDirectory);
        SharePatchFileUtil.deleteDir(patchDirectory);
    }

    /**
     * Switches the framework off for the rest of this process.
     */
    public void v() {
        enabled = false;
    }
}
