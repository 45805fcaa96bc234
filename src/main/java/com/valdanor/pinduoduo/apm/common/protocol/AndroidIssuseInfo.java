/*
 * Builds an Android issue report as JSON by taking the inherited contract object and adding thread
 * bases, issue items and the event type to it.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.issue.ReportJsonBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidIssuseInfo extends ReportJsonBuilder implements Serializable {

    public static JSONObject buildAndroidIssuseInfoObject(String type, String eventType, JSONObject appBase,
                                                          JSONObject deviceBase, JSONObject extraInfo, JSONArray issueItems, JSONArray crashThreadInfos) {
        // extraInfo goes in the last argument and a fresh empty object before it, the reverse of
        // the order the Java crash builder uses.
        JSONObject jsonObject = buildContractInfo(type, appBase, deviceBase, new JSONObject(), extraInfo);
        try {
            jsonObject.put("threadBases", crashThreadInfos);
            jsonObject.put("catonItems", issueItems);
            // If the contract object already holds a type key, this put replaces its value with
            // eventType.
            jsonObject.put("type", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
