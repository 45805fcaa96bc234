package xmg.mobilebase.kenit.lib.service;

import java.io.Serializable;

/**
 * The outcome of applying one patch, sent from the patch service to the result service.
 */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public String patchVersion;
    public long costTime;
    public Throwable e;

    @Override
    public String toString() {
        return "PatchResult{success=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath
                + ", patchVersion=" + patchVersion + ", costTime=" + costTime + ", e=" + e + "}";
    }
}
