package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IssuseSceneBase implements Serializable {
    /**
     * 问题发生时的进程与设备状态，存储与内存为字节数。
     */
    public static JSONObject buildIssuseSceneBase(String processName, long totalStorage, long totalMemory,
                                                  long availMemory, long availStorage, String buildId, String logcat,
                                                  float cpuUsage, String processInfo, String page, String manufacturer) {
        JSONObject scene = base(processName, totalMemory, availMemory, availStorage, buildId, logcat, cpuUsage,
                processInfo, page, manufacturer);
        try {
            scene.put("totalStorage", totalStorage);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildIssuseSceneBase fail.", e);
        }
        return scene;
    }

    /**
     * 同上，第二项为系统版本而非存储总量。
     */
    public static JSONObject buildIssuseSceneBase(String processName, String osVersion, long totalMemory,
                                                  long availMemory, long availStorage, String mainStack, String reason,
                                                  float cpuUsage, String processInfo, String page, String manufacturer) {
        JSONObject scene = base(processName, totalMemory, availMemory, availStorage, mainStack, reason, cpuUsage,
                processInfo, page, manufacturer);
        try {
            scene.put("osVersion", osVersion);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildIssuseSceneBase fail.", e);
        }
        return scene;
    }

    private static JSONObject base(String processName, long totalMemory, long availMemory, long availStorage,
                                   String detail, String extra, float cpuUsage, String processInfo, String page,
                                   String manufacturer) {
        JSONObject scene = new JSONObject();
        try {
            scene.put("processName", processName);
            scene.put("totalMemory", totalMemory);
            scene.put("availMemory", availMemory);
            scene.put("availStorage", availStorage);
            scene.put("detail", detail);
            scene.put("extra", extra);
            scene.put("cpuUsage", (double) cpuUsage);
            scene.put("processInfo", processInfo);
            scene.put("page", page);
            scene.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildIssuseSceneBase fail.", e);
        }
        return scene;
    }
}
