/*
 * Assembles a JSON report for a caton event. The shared contract fields come from
 * ReportJsonBuilder, and the thread list, caton items and type are then added under fixed keys.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.issue.ReportJsonBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidCatonInfo extends ReportJsonBuilder implements Serializable {

    public AndroidCatonInfo() {
    }

    public static JSONObject buildAndroidCatonInfoObject(String reason, String type,
                                                         JSONObject deviceInfoObj, JSONObject customInfoObj, JSONObject manifestInfoObj, JSONArray catonItems, JSONArray threadBases) {
        // An empty JSONObject is passed as the fourth argument of buildContractInfo, so that slot
        // of the contract is always empty here.
        JSONObject rst = ReportJsonBuilder.buildContractInfo(reason, deviceInfoObj, customInfoObj, new JSONObject(), manifestInfoObj);
        try {
            rst.put("threadBases", threadBases);
            rst.put("catonItems", catonItems);
            rst.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rst;
    }
}
