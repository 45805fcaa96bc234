/*
 * Packs device identity and state into one JSON object under fixed keys for the device part of a
 * report, logging failures and returning the partly filled object.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBase implements Serializable {
    public static JSONObject buildDeviceBase(String platform, String deviceId, String androidId, String brand,
                                             String buildId, String display, String versionSdk, boolean rooted, String hardware, Float buildType) {
        JSONObject deviceBase = new JSONObject();
        try {
            deviceBase.put("deviceId", platform);
            deviceBase.put("androidId", deviceId);
            deviceBase.put("brand", androidId);
            deviceBase.put("model", brand);
            deviceBase.put("rom", buildId);
            deviceBase.put("cpuArch", display);
            deviceBase.put("osVer", versionSdk);
            deviceBase.put("rootFlag", rooted);
            deviceBase.put("locale", hardware);
            // buildType is a boxed Float, so null drops the sdCardFreeSize key, while NaN or
            // infinity makes put throw and lands in the catch below.
            deviceBase.put("sdCardFreeSize", buildType);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildDeviceBase fail.", e);
        }
        return deviceBase;
    }
}
