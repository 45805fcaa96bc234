package com.melvetor.android.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the app's native libraries by name and remembers which ones this process has loaded.
 */
public final class PddSOLoader {
    private static final String TAG = "PddSOLoader";
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> LOADED_PATHS = new ConcurrentHashMap<>();

    private PddSOLoader() {
    }

    /**
     * Throws when the library cannot be loaded.
     */
    public static void loadSo(@NonNull Context context, @NonNull String libName) {
        if (LOADED.contains(libName)) {
            return;
        }
        System.loadLibrary(libName);
        LOADED.add(libName);
        Logger.i(TAG, "loadSo %s", libName);
    }

    /**
     * Loads the library and writes the path of its file into path (left empty when the file is
     * not in the app's library folder).
     */
    public static void loadSoAndGetPath(@NonNull Context context, @NonNull String libName, @NonNull StringBuilder path) {
        loadSo(context, libName);
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        File file = libDir == null ? null : new File(libDir, System.mapLibraryName(libName));
        path.setLength(0);
        if (file != null && file.isFile()) {
            LOADED_PATHS.put(libName, file.getAbsolutePath());
            path.append(file.getAbsolutePath());
        }
    }

    /**
     * The file the library was loaded from by loadSoAndGetPath, or null.
     */
    public static String getLoadedPath(@NonNull String libName) {
        return LOADED_PATHS.get(libName);
    }

    /**
     * True when the library is loaded already or its file ships in the app's library folder.
     */
    public static boolean isSoReady(@NonNull Context context, @NonNull String libName) {
        if (LOADED.contains(libName)) {
            return true;
        }
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        return libDir != null && new File(libDir, System.mapLibraryName(libName)).isFile();
    }

    /**
     * Like isSoReady; the libraries carry no dependency list here, so checkDepends adds nothing.
     */
    public static boolean isSoFileReady(@NonNull Context context, @NonNull String libName, boolean checkDepends) {
        return isSoReady(context, libName);
    }
}
