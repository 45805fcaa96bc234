/*
 * Builds an Android Java crash report as JSON, adding the crash thread bases and, under
 * threadInfos, the crash frames to the inherited contract object.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.issue.ReportJsonBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidJavaCrashInfo extends ReportJsonBuilder implements Serializable {
    public static JSONObject buildAndroidJavaCrashInfo(String type, JSONObject appBase, JSONObject deviceBase,
                                                       JSONObject extraInfo, JSONArray crashThreadInfos, JSONArray crashFrames) {
        JSONObject jsonObject = buildContractInfo(type, appBase, deviceBase, extraInfo, new JSONObject());
        // A failing put is only printed, and the object is returned with whatever keys were set
        // before it.
        try {
            jsonObject.put("threadBases", crashThreadInfos);
            jsonObject.put("threadInfos", crashFrames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
