/*
 * Caches the current process's short name and whether it is the titan process. The full name is
 * read lazily from /proc/self/cmdline and shortened by ProcessUtil. The first call to
 * getProcessName or isTitanProcess runs initProcessInfo and fills the static fields.
 */
package com.valdanor.pinduoduo.glide.util;

import app.cdn3.ProcessUtil;

import java.io.FileInputStream;
import java.io.IOException;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ConfigHelper;


public class ProcessJudge { public static String processName = null; public static boolean titanProcess; public static boolean initialized;

public ProcessJudge() {
}

public static String getProcessName() {
  // If initProcessInfo leaves processName null, every call here repeats it, whereas isTitanProcess
  // checks the initialized flag instead.
  if (processName != null) {
    return processName;
  } else {
    initProcessInfo();
    return processName;
  }
}

private static String readFullProcessName() {
  try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
    byte[] buf = new byte[256];
    int len = in.read(buf);
    int end = 0;
    // cmdline holds NUL-separated arguments, so the name ends at the first zero byte. At most 256
    // bytes are read, and an empty read (len of -1 or 0) yields null.
    while (end < len && buf[end] != 0) {
      end++;
    }
    return end > 0 ? new String(buf, 0, end) : null;
  } catch (IOException e) {
    return null;
  }
}

public static void initProcessInfo() { String fullProcessName = readFullProcessName();
  String shortProcessName = ProcessUtil.getProcessName(fullProcessName);
  processName = shortProcessName;
  // Compares the shortened name, so only a process whose short name is exactly titan counts.
  titanProcess = "titan".equals(shortProcessName);
  Logger.i("Image.ProcessJudge", "fullProcessName:" + fullProcessName + ", customProcessName:" + processName);
  initialized = true; }

/**
 * Whether .png urls keep their format instead of being asked from the CDN as webp; an AB switch.
 */
public static boolean keepPngFormat() {
  return ConfigHelper.getBoolean("ab_image_keep_png_format", false);
}

public static boolean isTitanProcess() {
  if (initialized) {
    return titanProcess;
  }
  initProcessInfo();
  return titanProcess;
}
}
