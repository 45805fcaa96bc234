package xmg.mobilebase.kenit.lib.service;

import android.app.IntentService;
import android.content.Intent;

import kenitresult.KenitResultCallback;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.lib.util.UpgradePatchRetry;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * Receives the patch service's PatchResult. Subclasses override a(result) to act on it; the
 * installed KenitResultCallback is told afterwards.
 */
public class DefaultKenitResultService extends IntentService {
    private static final String TAG = "Kenit.DefaultKenitResultService";

    public DefaultKenitResultService() {
        super("DefaultKenitResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        PatchResult result = (PatchResult) intent.getSerializableExtra(KenitPatchService.RESULT_EXTRA);
        a(result);
        KenitResultCallback callback = Kenit.x(getApplicationContext()).getResultCallback();
        if (callback != null) {
            callback.onPatchResult(result);
        }
    }

    /**
     * Handles one result; the default only logs it and, on success, resets the patch's retry count.
     */
    public void a(PatchResult result) {
        KenitLog.i(TAG, "patch result: %s", result);
        if (result != null && result.isSuccess) {
            UpgradePatchRetry.b(getApplicationContext()).d(result.patchVersion);
        }
    }

    /**
     * True when the successful patch differs from the one running now, so the app has to restart
     * to use it.
     */
    public boolean c(PatchResult result) {
        if (result == null || !result.isSuccess) {
            return false;
        }
        Kenit kenit = Kenit.x(getApplicationContext());
        if (!kenit.t()) {
            return true;
        }
        SharePatchInfo info = kenit.readPatchInfo();
        String loaded = info == null ? null : info.oldVersion;
        return ShareKenitInternals.isNullOrNil(loaded) || !loaded.equals(result.patchVersion);
    }
}
