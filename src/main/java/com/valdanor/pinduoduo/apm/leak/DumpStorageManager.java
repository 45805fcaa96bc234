/*
 * Resolves two directory paths, leak and leak_600, under the PapmManager directory once at class
 * load. If resolving them throws, both paths stay null. Static helpers delete the first directory
 * recursively and create the second on demand. Instances hold only a context and a positive
 * stored-file limit, which defaults to 5.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.content.Context;

import apm.core.PapmManager;
import util.FileUtils;

import java.io.File;

/**
 * File storage manager
 */

public class DumpStorageManager {
    public final Context context;
    public final int maxStoredCount;
    public static String leakDumpDir;
    public static String leak600DumpDir;
    static {
        try {
            leakDumpDir = PapmManager.getInstance().getPapmDir() + File.separator + "leak" + File.separator;
            leak600DumpDir = PapmManager.getInstance().getPapmDir() + File.separator + "leak_600" + File.separator;
        } catch (Throwable t) {
            // ignore.
        }
    }

    public DumpStorageManager(Context context) {
        this(context, 5);
    }

    public DumpStorageManager(Context context, int maxStoredCount) {
        if (maxStoredCount <= 0) {
            throw new IllegalArgumentException("illegal max stored hprof file count: " + maxStoredCount);
        }
        this.context = context;
        this.maxStoredCount = maxStoredCount;
    }

    public static void clearLeakDumps() {
        File file = new File(leakDumpDir);
        if (file.exists()) {
            FileUtils.deleteRecursively(file);
        }
    }

    public static File prepareLeak600Dir() {
        File file = new File(leak600DumpDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
