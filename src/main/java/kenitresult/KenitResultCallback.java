package kenitresult;

import xmg.mobilebase.kenit.lib.service.PatchResult;

/**
 * Told of each patch that the patch service applied or failed to apply.
 */
public interface KenitResultCallback {
    void onPatchResult(PatchResult result);
}
