/*
 * Loads the shared C++ runtime and then the pddmap native library, returning false on any failure;
 * loadLibraryTimed adds a timing log on success and an error log on failure.
 */
package com.valdanor.pinduoduo.pddmap;

import app.log4.PddLog;

public class MapLibraryLoader {
  public static boolean loadNativeLibraries() {
    // The class-level lock serializes concurrent load attempts.
    synchronized (MapLibraryLoader.class) {
      // Any Throwable here, such as UnsatisfiedLinkError, is logged and turned into false.
      try {
          System.loadLibrary("c++_shared");
          System.loadLibrary("pddmap");
      } catch (Throwable ignore) {
        PddLog.error("MapLibraryLoader", "Failed to load native pddmap libraries");
        return false;
      }
    }

    return true;
  }

  public static boolean loadLibraryTimed() {
    long startTime = System.currentTimeMillis();
    if (loadNativeLibraries()) {
      PddLog.info("MapLibraryLoader", "Loading native library took " + (System.currentTimeMillis() - startTime) + "ms");
      return true;
    } else {
      PddLog.error("MapLibraryLoader", "Unable to initialize MapController: Failed to load native library");
      return false;
    }
  }
}
