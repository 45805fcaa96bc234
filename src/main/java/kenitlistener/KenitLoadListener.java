package kenitlistener;

import java.io.File;

/**
 * Told of every patch load event after the load reporter handled it.
 */
public interface KenitLoadListener {

    void onLoadPatchDirectory(File patchDirectoryFile, int loadCode);

    void onLoadPatchFile(File patchFile, int loadCode, boolean isUpgradePatch);

    void onLoadPatchInfo(String patchMd5, String patchOldVersion, File patchFile);

    void onLoadError(int errorCode, Throwable throwable);

    void onLoadPatchListenerReceiveFail(File patchFile, int errorCode);

    void onLoadEvent();

    void onLoadResult(File patchDirectoryFile, int loadCode, long cost);

    void onLoadPatchFileError(File patchFile, int errorCode);

    void onLoadException(Throwable throwable, int fileType, String patchMd5);

    void onLoadPatchVersion(String patchMd5, String patchOldVersion, File patchFile, String policy);
}
