package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssuseItemBase implements Serializable {
    /**
     * 问题的一条明细，装在只含一项的数组里：场景、各线程的栈、线程耗时、发生时刻与持续时间。
     */
    public static JSONArray buildIssuseItemBaseObject(String issuseId, JSONObject scene, JSONArray threadItems,
                                                      JSONArray threadTime, float timestamp, long duration,
                                                      boolean foreground) {
        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("issuseId", issuseId);
            item.put("scene", scene);
            item.put("threads", threadItems);
            item.put("threadTime", threadTime);
            item.put("timestamp", (double) timestamp);
            item.put("duration", duration);
            item.put("foreground", foreground);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildIssuseItemBaseObject fail.", e);
        }
        items.put(item);
        return items;
    }
}
