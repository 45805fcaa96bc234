/*
 * Packs app identity and runtime flags into one JSON object under fixed keys, for use as the app
 * part of a report.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBase implements Serializable {
    public static JSONObject buildAppBase(String bundleId, String version, String buildNo, String channel,
                                          String appId, String appVersion, String uid, String internalNo, String ua, boolean is64BitRuntime, boolean is64BitHardware, JSONObject extra) {
        JSONObject jsonObject = new JSONObject();
        // With org.json on Android, a null argument removes its key instead of storing null, so
        // missing values leave their keys absent.
        try {
            jsonObject.put("bundleId", bundleId);
            jsonObject.put("platform", version);
            jsonObject.put("version", buildNo);
            jsonObject.put("buildNo", channel);
            jsonObject.put("channel", appId);
            jsonObject.put("internalNo", appVersion);
            jsonObject.put("subType", uid);
            jsonObject.put("userId", internalNo);
            jsonObject.put("appId", ua);
            jsonObject.put("otherData", extra);
            jsonObject.put("appKey", "");
            jsonObject.put("pullLiveSign", is64BitRuntime);
            jsonObject.put("userActionSign", is64BitHardware);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildAppBase fail", e);
        }
        return jsonObject;
    }
}
