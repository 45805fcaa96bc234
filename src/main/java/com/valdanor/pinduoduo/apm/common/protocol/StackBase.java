package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StackBase implements Serializable {
    /**
     * 一行调用栈：line 为栈帧文本，lib 为所在的库（Java 栈为空），index 为自栈顶起的序号。
     */
    public static JSONObject buildStackBase(String line, String lib, int index) {
        JSONObject stackBase = new JSONObject();
        try {
            stackBase.put("line", line);
            stackBase.put("lib", lib);
            stackBase.put("index", index);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildStackBase fail.", e);
        }
        return stackBase;
    }
}
