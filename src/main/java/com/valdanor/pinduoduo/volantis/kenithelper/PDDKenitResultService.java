/*
 * Handles a finished patch result by first reporting its success flag through KenitPatchHandler
 * and then, once that report's callback fires with either a failure or a response, doing the local
 * follow-up. The follow-up tries to end the patch service process and, for a successful result,
 * deletes the raw patch file and records success, the checked result and state 3 in
 * PatchStateManager. A failed result gets only the process termination attempt.
 */
package com.valdanor.pinduoduo.volantis.kenithelper;

import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import java.io.File;
import java.io.IOException;

import app.tinker.KenitPatchHandler;
import patchstate.PatchStateManager;
import xmg.mobilebase.kenit.lib.service.DefaultKenitResultService;
import xmg.mobilebase.kenit.lib.service.PatchResult;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;

public class PDDKenitResultService extends DefaultKenitResultService {

    @Override
    public void a(PatchResult result) {
        // A null result is only logged: nothing is reported upstream and no local state changes.
        if (result == null) {
            ShareKenitLog.e("Upgrade.PDDKenitResultService", "[onPatchResult] received null result!!!!");
            return;
        }
        ShareKenitLog.i("Upgrade.PDDKenitResultService", "[onPatchResult] receive result: %s", result);

        KenitPatchHandler handler = KenitPatchHandler.getInstance(getApplicationContext());
        // Both callbacks run the same follow-up, so local handling does not depend on whether the
        // upload succeeded; it runs only once one of them is invoked.
        handler.patchComplete(result.isSuccess, new QuickCall.Callback2<Void>() {
            @Override
            public void onFailure(IOException exception) {
                ShareKenitLog.i("Upgrade.PDDKenitResultService", "patch install status upload fail");
                forwardPatchResult(PDDKenitResultService.this, result);
            }

            @Override
            public void onResponse(HttpResponse<Void> response) {
                ShareKenitLog.i("Upgrade.PDDKenitResultService", "patch install status upload success");
                forwardPatchResult(PDDKenitResultService.this, result);
            }
        }, null);
    }

    public final void handlePatchResult(PatchResult result) {
        // A failure to end the process is only logged, so the success handling below still runs.
        try {
            xmg.mobilebase.kenit.lib.util.KenitUtil.killPatchServiceProcess(getApplicationContext());
        } catch (Exception e) {
            ShareKenitLog.i("Upgrade.PDDKenitResultService", e.getMessage());
        }
        if (result.isSuccess) {
            final File rawFile = new File(result.rawPatchFilePath);
            // The raw file is deleted only if it still exists, so a repeated call for the same
            // result does not fail here.
            if (rawFile.exists()) {
                ShareKenitLog.i("Upgrade.PDDKenitResultService", "save delete raw patch file");
                SharePatchFileUtil.safeDeleteFile(rawFile);
            }
            PatchStateManager.getInstance().setPatchSuccess(result.isSuccess);
            PatchStateManager.getInstance().setPatchResultChecked(c(result));
            PatchStateManager.getInstance().setPatchState(3);
        }
    }

    /**
     * Lets the anonymous callback reach handlePatchResult on a given service instance.
     */
    public static void forwardPatchResult(PDDKenitResultService service, PatchResult result) {
        service.handlePatchResult(result);
    }
}
