package nativelib;

import java.io.File;

import xmg.mobilebase.kenit.entry.ApplicationLike;
import xmg.mobilebase.kenit.lib.kenit.Kenit;

/**
 * Whether the patch that was loaded at this start brings native libraries.
 */
public final class NativeLibraryChecker {

    private NativeLibraryChecker() {
    }

    public static boolean isNativeLibraryNeeded(ApplicationLike applicationLike) {
        Kenit kenit = Kenit.x(applicationLike.getApplication());
        File versionDirectory = kenit.getPatchVersionDirectory();
        return kenit.t() && versionDirectory != null && new File(versionDirectory, "lib").isDirectory();
    }
}
