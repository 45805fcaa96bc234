/*
 * Collects per-request results for long-link API calls, keyed by task id, while monitoring is on.
 * onApiStart creates an ApiResultCodeInfo holding request headers, method, platform and trace id.
 * onApiEnd takes that record out, adds the codes, the response headers and optionally a copy of
 * the body, then puts it back; getAndRemoveCodeInfo hands the record over and drops it. A record
 * stays in the map until fetched. The methods are synchronized, so onApiEnd's remove, update and
 * put never interleave with another call.
 */
package com.valdanor.basiccomponent.titan;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportApiCompat {
    private static final String TAG = "ReportApiCompat";

    public static final class ApiResultCodeInfo {
        /**
         * Both codes stay -1 until onApiEnd fills them, so a record fetched before the call ends
         * still shows -1.
         */
        public int errorCode = -1;
        public int statusCode = -1;
        @Nullable
        public HashMap<String, ArrayList<String>> reqHeaders;
        @Nullable
        public HashMap<String, ArrayList<String>> respHeaders;
        @Nullable
        public String apiPlatform = "";
        public String traceId = "";
        public String method = "";

        /**
         * Reads the first value of the x-b3-ptracer request header by exact key, which is separate
         * from the traceId field taken from extInfo. Returns null when there are no headers or the
         * header is absent or empty.
         */
        @Nullable
        public String getTraceId() {
            if (null == reqHeaders || reqHeaders.isEmpty()) {
                return null;
            }

            List<String> vals = reqHeaders.get("x-b3-ptracer");
            if (null == vals || vals.isEmpty()) {
                return null;
            }

            return vals.get(0);
        }

        /**
         * Parses the part of the first x-b3-trace response value before the first |. "true|abc"
         * splits into ["true", "abc"] and gives true; "false|abc", "yes" or a missing header give
         * false. parseBoolean ignores case.
         */
        public boolean isTracedByServer() {
            boolean ret = false;
            if (null == respHeaders || respHeaders.isEmpty()) {
                return ret;
            }

            String xB3TraceVal = null;
            List<String> vals = respHeaders.get("x-b3-trace");
            if (null != vals && !vals.isEmpty()) {
                xB3TraceVal = vals.get(0);
            }

            if (null != xB3TraceVal) {
                // 以"|"分隔，第一段为是否被追踪
                String[] items = TextUtils.split(xB3TraceVal, "\\|");
                if (null != items && items.length > 0) {
                    ret = Boolean.parseBoolean(items[0]);
                }
            }

            Logger.v(TAG, "isTraced:%s, xB3TraceVal:%s, traceId:%s", ret, xB3TraceVal, getTraceId());

            return ret;
        }

        @Nullable
        private byte[] originBytes = null;

        private void setOriginBytes(@Nullable final byte[] originBytes) {
            this.originBytes = originBytes;
        }

        public String getMethod() {
            return method;
        }

        @Nullable
        public byte[] getOriginBytes() {
            return originBytes;
        }

        @NonNull
        @Override
        public String toString() {
            return "ApiResultCodeInfo{" +
                    "errorCode=" + errorCode +
                    ", statusCode=" + statusCode +
                    ", reqHeaders=" + reqHeaders +
                    ", respHeaders=" + respHeaders +
                    ", apiPlatform=" + apiPlatform +
                    '}';
        }
    }

    //<TaskId, ApiResultCodeInfo>
    private static ConcurrentHashMap<Long, ApiResultCodeInfo> taskIdCodeInfoMap = new ConcurrentHashMap<>();
    private static boolean enableMonitorLongLinkResult = false;

    public static void setEnableMonitorLongLinkResult(boolean enable) {
        enableMonitorLongLinkResult = enable;
        Logger.i(TAG, "setEnableMonitorLongLinkResult:%s", enable);
    }

    public static synchronized ApiResultCodeInfo getAndRemoveCodeInfo(long taskId) {
        return taskIdCodeInfoMap.remove(taskId);
    }

    public static synchronized void onApiEnd(long taskId, int errorCode, int statusCode, HashMap<String, ArrayList<String>> respHeader, byte[] bufferData) {
        if (!enableMonitorLongLinkResult) {
            return;
        }

        // Works on the record removed here and put back below, so an end with no recorded start,
        // for example one already fetched, is logged and dropped.
        ApiResultCodeInfo observed = taskIdCodeInfoMap.remove(taskId);
        if (null == observed) {
            Logger.w(TAG, "onApiEnd taskId:%d, errorCode:%d, statusCode:%d, but not found int taskIdCodeInfoMap",
                    taskId, errorCode, statusCode);
            return;
        }

        observed.errorCode = errorCode;
        observed.statusCode = statusCode;

        if (null != bufferData && bufferData.length > 0) {
            // 复制一份数据，不直接引用bufferData
            int bufferLen = bufferData.length;
            // The body is copied only while this flag is on; otherwise originBytes stays null and
            // the caller's buffer is never kept.
            if (AbTest.instance().isFlowControl("ab_enable_arraycopy_for_bizcode_56100", true)) {
                byte[] shadowData = new byte[bufferLen];
                System.arraycopy(bufferData, 0, shadowData, 0, bufferLen);
                observed.setOriginBytes(shadowData);
            }
        }

        if (null != respHeader) {
            // Shallow copy: the map is new, but its header lists are shared with the caller.
            observed.respHeaders = new HashMap<>(respHeader);
        }

        taskIdCodeInfoMap.put(taskId, observed);

        Logger.d(TAG, "onApiEnd taskId:%d, resultCodeInfo:%s", taskId, observed.toString());
    }

    public static synchronized void onApiStart(long taskId, String method, Map<String, ArrayList<String>> headers,
                                               Map<String, String> extInfo) {
        if (!enableMonitorLongLinkResult) {
            return;
        }

        ApiResultCodeInfo codeInfo = new ApiResultCodeInfo();
        if (null != headers) {
            codeInfo.reqHeaders = new HashMap<>(headers);
        } else {
            Logger.w(TAG, "onApiStart taskId:%d requestHeader null", taskId);
        }

        codeInfo.method = method;

        if (null != extInfo) {
            // Either field becomes null if extInfo lacks the key, replacing its non-null default.
            codeInfo.apiPlatform = extInfo.get("apiPlatform");
            codeInfo.traceId = extInfo.get("TraceId");
        }

        taskIdCodeInfoMap.put(taskId, codeInfo);

        Logger.v(TAG, "onApiStart taskId:%d, requestHeader:%s", taskId, headers);
    }
}
