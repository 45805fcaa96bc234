/*
 * Finds the current process's name by matching its pid in the activity manager's running process
 * list. When that gives nothing, it reads /proc/<pid>/cmdline. Either step can yield null, so the
 * result is null when both fail.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

import apm.file.SensitiveApiGuard;

public class ProcessNameUtil2 {

  public static String readProcessCmdline() {
    try {
      File file = new File("/proc/" + Process.myPid() + "/cmdline");
      byte[] data;
      try (BufferedSource source = Okio.buffer(Okio.source(file))) {
        data = source.readByteArray();
      }
      return new String(trimNullBytes(data));
    } catch (Exception e) {
      // Any read failure, such as a missing file, yields null instead of an exception.
      return null;
    }
  }

  public static String getProcessName(Context context) {
    String processName = getProcessNameFromActivityManager(context);
    if (TextUtils.isEmpty(processName)) {
      processName = readProcessCmdline();
    }
    return processName;
  }

  // The cmdline file is padded with NUL bytes; strip them from both ends.
  public static byte[] trimNullBytes(byte[] data) {
    int start = 0;
    final int size = data.length;
    int end = size - 1;
    while(start < size && data[start] == '\0') start++;
    while(end >= start && data[end] == '\0') end--;
    // For bytes a b NUL NUL, start stays 0 and end falls to 1, so bytes 0 to 1 are copied;
    // untrimmed input comes back as the same array, and an all-NUL array leaves start at its
    // length and gives an empty copy.
    if(start == 0 && end == size - 1) return data;
    return Arrays.copyOfRange(data, start, end + 1);
  }

  public static String getProcessNameFromActivityManager(Context context) {
    int pid = Process.myPid();
    ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);

    List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = SensitiveApiGuard.getRunningAppProcesses(activityManager);
    // A null list falls through to the null result.
    if (appProcessInfoList != null) {
      for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
        if (info.pid == pid) {
          return info.processName;
        }
      }
    }

    return null;
  }
}
