package com.valdanor.im.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths of the chat data folders; a relative path is put under one of the app's own folders.
 */
public final class DirUtils {

    private DirUtils() {
    }

    /**
     * Under the app's external files folder, or its inner one when there is no external storage.
     */
    public static String getDirPath(Context context, String relativePath) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, relativePath).getAbsolutePath();
    }

    public static String getDirPathCache(Context context, String relativePath) {
        return new File(context.getCacheDir(), relativePath).getAbsolutePath();
    }

    public static String getDirPathInner(Context context, String relativePath) {
        return new File(context.getFilesDir(), relativePath).getAbsolutePath();
    }
}
