package kenitlistener;

/**
 * Told once the patch framework is installed in this process.
 */
public interface KenitInstallListener {
    /**
     * loadCode is the loader's result code at this start (0: a patch was loaded).
     */
    void onInstalled(int loadCode);
}
