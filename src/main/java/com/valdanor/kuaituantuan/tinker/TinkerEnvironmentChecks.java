/*
 * Decides whether a patch may be applied: checkPatchPrecondition returns 0 or a negative code from
 * a restriction flag, an API value and free space on the data partition, while hasXposedHook scans
 * a throwable's stack for an Xposed bridge frame.
 */
package com.valdanor.kuaituantuan.tinker;

import android.os.Environment;
import android.os.StatFs;

public class TinkerEnvironmentChecks {
   /**
    * The first failing check wins: restriction gives -20, api below 45 gives -22, short storage
    * gives -21; e.g. api 44 returns -22 without reading storage.
    */
   public static int checkPatchPrecondition(long patchSize,int api) {
      if (isRestricted()) {
         return -20;
      } else if (api < 45) {
         return -22;
      } else {
         return !hasEnoughStorage(patchSize) ? -21 : 0;
      }
   }

   public static boolean isRestricted() {
      return false;
   }

   /**
    * Free space must be strictly greater than patchSize; e.g. 100 free bytes with patchSize 100
    * returns false.
    */
   @Deprecated
   public static boolean hasEnoughStorage(long patchSize) {
      boolean hasEnoughSpace = false;
      long availableStorageBytes = 0L;
      long totalStorageBytes = 0L;

      try {
         StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
         availableStorageBytes = (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
         totalStorageBytes = (long)statFs.getBlockCount() * (long)statFs.getBlockSize();
      } catch (Exception e) {
         // Unreadable storage stats leave the total at zero, which counts as not enough space
      }

      if (totalStorageBytes != 0L) {
          hasEnoughSpace = availableStorageBytes > patchSize;
      }

      return hasEnoughSpace;
   }

   public static boolean hasXposedHook(Throwable tr) {
      StackTraceElement[] stackTrace = tr.getStackTrace();

      for (StackTraceElement stackTraceElement : stackTrace) {
         String className = stackTraceElement.getClassName();
         if (className != null && className.contains("de.robv.android.xposed.XposedBridge")) {
            return true;
         }
      }

      return false;
   }
}
