/*
 * Gathers crash-specific values (process, times, memory and storage, foreground state, thread,
 * exception text, native flag and more) into one JSON object under fixed report keys. Any failure
 * is logged, and the object is returned as filled so far.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import apm.core.PapmLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfoBase implements Serializable {
    public static JSONObject buildCrashInfoBase(String procName, long createDay, long crashTime,
                                                Float remainMemory, Float totalMemory, Float remainDisk,
                                                Boolean foregroundAlive, String backgroundAlive, String stackSummaryId,
                                                String lastContext, String simpleStackHash, String payloadType,
                                                String title, boolean haveNdk, String crashLog,
                                                String threadName, String other, String customMessage,
                                                String launchStack, String deviceCpu) {
        JSONObject jsonObject = new JSONObject();
        // The primitive longs and the boolean haveNdk always produce a key, while null Strings and
        // a null boxed Float or Boolean leave their keys out, since org.json removes a key that is
        // put with null.
        try {
            jsonObject.put("processName", procName);
            jsonObject.put("crashTime", createDay);
            jsonObject.put("reportTime", crashTime);
            // A non-null Float that is NaN or infinite makes put throw, so every key after it in
            // this sequence is skipped; for example, a NaN remainMemory leaves memorySize through
            // memDetail unset.
            jsonObject.put("freeMemory", remainMemory);
            jsonObject.put("memorySize", totalMemory);
            jsonObject.put("freeStorageSize", remainDisk);
            jsonObject.put("isForeground", foregroundAlive);
            jsonObject.put("liveTime", stackSummaryId);
            jsonObject.put("logcat", backgroundAlive);
            jsonObject.put("crashThreadName", lastContext);
            jsonObject.put("registerData", simpleStackHash);
            jsonObject.put("crashType", payloadType);
            jsonObject.put("exceptionName", title);
            jsonObject.put("nativeCrash", haveNdk);
            jsonObject.put("exceptionInfo", crashLog);
            jsonObject.put("crashNameLabel", threadName);
            jsonObject.put("pageLog", customMessage);
            jsonObject.put("soInfo", launchStack);
            jsonObject.put("manufacture", other);
            jsonObject.put("memDetail", deviceCpu);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm", "buildCrashInfoBase fail.", e);
        }
        return jsonObject;
    }
}
