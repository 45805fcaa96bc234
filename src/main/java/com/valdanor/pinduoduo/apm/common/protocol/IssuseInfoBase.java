package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IssuseInfoBase implements Serializable {
    /**
     * time 为问题发生的时间（秒），issuseId 为问题标识，duration 为问题持续或进程存活的秒数。
     */
    public static JSONObject buildIssuseInfoBaseObject(long time, String issuseId, long duration) {
        JSONObject infoBase = new JSONObject();
        try {
            infoBase.put("time", time);
            infoBase.put("issuseId", issuseId);
            infoBase.put("duration", duration);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildIssuseInfoBaseObject fail.", e);
        }
        return infoBase;
    }
}
