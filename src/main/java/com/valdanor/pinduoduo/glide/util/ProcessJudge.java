package com.valdanor.pinduoduo.glide.util;

import app.cdn3.ProcessUtil;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.glide.config.ConfigHelper;

import image.business.BusinessFacade;

public class ProcessJudge { public static String processName = null; public static boolean titanProcess; public static boolean initialized;

public ProcessJudge() {
}

public static String getProcessName() {
  // A null result from initProcessInfo means the next call looks it up again.
  if (processName != null) {
    return processName;
  } else {
    initProcessInfo();
    return processName;
  }
}

public static void initProcessInfo() { String fullProcessName = BusinessFacade.getSdkVersion();
  String str = ProcessUtil.getProcessName(fullProcessName);
  processName = str;
  // Exact, case-sensitive match on the short process name.
  titanProcess = "titan".equals(str);
  Logger.i("Image.ProcessJudge", "fullProcessName:" + fullProcessName + ", customProcessName:" + processName);
  // Set last, so isTitanProcess runs initProcessInfo until one full pass has finished.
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
