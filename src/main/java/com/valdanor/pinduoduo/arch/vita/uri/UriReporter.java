/*
 * Static helpers that turn uri-cache events into calls on the reporter from VitaContext. Each
 * builds a string dimension map with a "tag" naming the event, optionally adds a numeric value
 * map, and sends it under the normal id; read errors use the error id.
 */
package com.valdanor.pinduoduo.arch.vita.uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;

import java.util.HashMap;
import java.util.Map;

public class UriReporter {
    private static final long REPORT_ID_NORMAL = 91152;
    /**
     * reportReadError is the only method that sends under this id.
     */
    private static final long REPORT_ID_ERROR = 91151;

    public static void reportReadBegin(@NonNull String flag, @Nullable String uri) {
        Map<String, String> dims = new HashMap<>();
        dims.put("tag", "onReadBegin");
        dims.put("type", flag);
        // The full uri string, which may be null, is sent under the "schema" key.
        dims.put("schema", uri);
        VitaContext.getVitaReporter().onReport(REPORT_ID_NORMAL, dims, null, null, null);
    }

    public static void reportDeleteHttpUri(long size) {
        Map<String, String> dims = new HashMap<>();
        dims.put("tag", "onDeleteHttpUri");
        Map<String, Long> values = new HashMap<>();
        values.put("size", size);
        VitaContext.getVitaReporter().onReport(REPORT_ID_NORMAL, dims, null, null, values);
    }

    public static void reportReadFinish(@NonNull String flag, @Nullable String uri, @Nullable String compid, long cost) {
        Map<String, String> dims = new HashMap<>();
        dims.put("tag", "onReadFinish");
        dims.put("type", flag);
        dims.put("schema", uri);
        // The component id is passed through CompIdUtils.normalizeCompId before it is reported.
        dims.put("comp_id", CompIdUtils.normalizeCompId(compid));
        Map<String, Long> values = new HashMap<>();
        // cost is sent exactly as given, so its unit is set by the caller.
        values.put("cost_time", cost);
        VitaContext.getVitaReporter().onReport(REPORT_ID_NORMAL, dims, null, null, values);
    }

    public static void reportReadError(@NonNull String flag, @Nullable String uri, @Nullable String compid) {
        Map<String, String> dims = new HashMap<>();
        dims.put("tag", "onReadError");
        dims.put("type", flag);
        dims.put("schema", uri);
        dims.put("comp_id", CompIdUtils.normalizeCompId(compid));
        VitaContext.getVitaReporter().onReport(REPORT_ID_ERROR, dims, null, null, null);
    }

    /**
     * initUriMap calls this at the end of a load, passing the elapsed milliseconds.
     */
    public static void reportInitFinish(long cost) {
        Map<String, String> dims = new HashMap<>();
        dims.put("tag", "onInitFinish");
        Map<String, Long> values = new HashMap<>();
        values.put("cost_time", cost);
        VitaContext.getVitaReporter().onReport(REPORT_ID_NORMAL, dims, null, null, values);
    }

}
