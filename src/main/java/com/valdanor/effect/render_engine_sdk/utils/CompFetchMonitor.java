/*
 * Reports component-fetch outcomes as tagged metric events and log lines, and hands out a per-key
 * fetch ordinal. nextFetchType keeps a persistent counter per key so a caller can label its first
 * and second fetch. The three monitor methods all funnel into monitorCompsFetchDetailed, which
 * packs enum labels, timing and an optional stack trace into maps for the metrics report and then
 * writes a summary log line. The nested enums only map constants to the string labels placed in
 * those maps.
 */
package com.valdanor.effect.render_engine_sdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

import effect.component.ComponentKeys;

import java.util.HashMap;
import java.util.Map;

import renderengine.RenderEngineSpHelper;

public class CompFetchMonitor {

    private static final String TAG = ComponentKeys.componentKey("CompFetchMonitor");

    /**
     * Reads the stored count for key. A count of 0 yields COMPS_SHOOT_FIRST and stores 1; a count
     * of 1 yields COMPS_SHOOT_SECOND and stores 2. Any other stored value returns null and leaves
     * the count unchanged, so from the third call on for the same key the result is always null.
     */
    public static CompsFetchType nextFetchType(String key) {
        int requestTime = RenderEngineSpHelper.getInt2(key);
        CompsFetchType compsFetchType = null;
        if (requestTime == 0) {
            compsFetchType = CompsFetchType.COMPS_SHOOT_FIRST;
            RenderEngineSpHelper.putInt2(key, requestTime + 1);
        } else if (requestTime == 1) {
            compsFetchType = CompsFetchType.COMPS_SHOOT_SECOND;
            RenderEngineSpHelper.putInt2(key, requestTime + 1);
        }
        return compsFetchType;
    }

    public static void monitorCompsFetch(
            @NonNull CompsFetchType type,
            @NonNull CompsFetchResult result,
            @NonNull ComponentType compsType,
            float time,
            @Nullable Exception e,
            String eSourceType
    ) {
        // Fills in the detailed form with no error code, an empty bizType and doAsync set to
        // false.
        monitorCompsFetchDetailed(type, result, compsType, time, e, eSourceType, null, "", false);
    }

    public static void monitorCompsFetchDetailed(
            @NonNull CompsFetchType type,
            @NonNull CompsFetchResult result,
            @NonNull ComponentType compsType,
            float time,
            @Nullable Exception e,
            String eSourceType,
            Integer errorCode,
            String bizType,
            boolean doAsync) {
        // Any exception while building the maps or reporting is caught and printed, so the log
        // line below still runs.
        try {
            long pbCode = 10985;
            Map<String, Float> fieldValues = new HashMap<>();
            fieldValues.put("e_comps_fetch_time" , time);
            Map<String, String> errorMessage = new HashMap<>();
            // The error-message map stays empty when no exception is given; otherwise the stack
            // trace text becomes its only value.
            if (e != null) {
                errorMessage.put("e_fetch_error_msg", Log.getStackTraceString(e));
            }
            Map<String, String> attributes = new HashMap<>();
            attributes.put("e_report_type", type.getValue());
            attributes.put("e_shoot_result", result.getValue());
            attributes.put("e_component_type", compsType.getValue());
            attributes.put("e_source_type", eSourceType);
            // e_error_code is set only for a non-null code, so reports that come through
            // monitorCompsFetch carry no such tag.
            if (errorCode != null) {
                attributes.put("e_error_code", String.valueOf(errorCode));
            }
            attributes.put("e_bizType", bizType);
            attributes.put("e_do_async", String.valueOf(doAsync));
            Foundations.foundation().CMT().cmtPBReportWithTags(pbCode, attributes, errorMessage, fieldValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The log line leaves out errorCode, bizType and doAsync and shows only the fields shared
        // with monitorCompsFetch.
        Foundations.foundation().LOG().i(TAG, "monitorCompsFetch call with: " +
                "type = [" + type + "], " +
                "result = [" + result + "], " +
                "compsType = [" + compsType + "], " +
                "time = [" + time + "], " +
                "" + Log.getStackTraceString(e) + "; " +
                "e_source_type = " + eSourceType);
    }
    public static void monitorCompsFetchWithSource(
            @NonNull CompsFetchType type,
            @NonNull CompsFetchResult result,
            @NonNull ComponentType compsType,
            String sourceType
    ) {
        // Reports a zero fetch time and no exception, delegating through monitorCompsFetch.
        monitorCompsFetch(type, result, compsType, 0, null, sourceType);
    }

    public enum CompsFetchType {
        COMPS_SHOOT_FIRST("CompsShootFirst"),
        COMPS_SHOOT_SECOND("CompsShootSecond"),
        COMPS_FETCH_LATEST("CompsFetchLatest"),
        COMPS_LUA_VM("CompsLuaVm");

        private String type;

        CompsFetchType(String s) {
            type = s;
        }

        public String getValue() {
            return type;
        }
    }

    public enum CompsFetchResult {
        COMPS_FETCH_SUCCESS("CompsFetchSuccess"),
        COMPS_FETCH_FAIL("CompsFetchFail"),
        COMPS_FETCH_NO_UPDATE("CompsFetchNoUpdate");

        private String result;

        CompsFetchResult(String s) {
            this.result = s;
        }

        public String getValue() {
            return result;
        }
    }

    public enum ComponentType {
        COMPS_LOCAL("CompsLocal"),
        COMPS_ORIGIN("CompsOrigin");

        private String result;

        ComponentType(String s) {
            result = s;
        }

        public String getValue() {
            return result;
        }
    }

}
