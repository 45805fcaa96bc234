package xmg.mobilebase.kenit.lib.listener;

/**
 * Receives a patch file that was downloaded and decides whether to apply it.
 */
public interface PatchListener {
    /**
     * Returns 0 when the patch goes to the patch service, otherwise the negative code of the check
     * that refused it.
     */
    int onPatchReceived(String path);
}
