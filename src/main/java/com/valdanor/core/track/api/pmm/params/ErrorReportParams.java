/*
 * Collects error-report fields through a fluent builder and turns them into a BaseReportParams.
 * Each builder setter writes either into the shared tags map under a fixed key or into a separate
 * field. build() hands the builder to the ErrorReportParams constructor, which reads everything
 * back through the builder's static getters. The report type defaults to the custom error type,
 * and the report type decides whether setModule or setUrl also sets the report target.
 */
package com.valdanor.core.track.api.pmm.params;

import android.content.Context;

import app.report4.BaseReportParams;
import com.valdanor.core.track.api.pmm.PMMReportType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ErrorReportParams extends BaseReportParams {

    /**
     * Arguments go to super in this order: report type, target, tags, custom params, the long and
     * float maps passed through wrapValuesAsLists, then enabled between two fixed false flags. A
     * custom, long or float map that was never set arrives as null, while tags is never null.
     */
    public ErrorReportParams(ErrorReportParamsBuilder builder) {
        super(ErrorReportParamsBuilder.getReportType(builder),
                ErrorReportParamsBuilder.getTarget(builder),
                ErrorReportParamsBuilder.getTags(builder),
                ErrorReportParamsBuilder.getCustomParams(builder),
                BaseReportParams.wrapValuesAsLists(ErrorReportParamsBuilder.getLongValues(builder)),
                BaseReportParams.wrapValuesAsLists(ErrorReportParamsBuilder.getFloatValues(builder)),
                false,
                ErrorReportParamsBuilder.isEnabled(builder),
                false
        );
        // The context is held weakly, so a null reference and a reference whose Context has
        // already been collected both end up as setContext(null).
        setContext(ErrorReportParamsBuilder.getContextRef(builder) == null ? null : (Context) ErrorReportParamsBuilder.getContextRef(builder).get());
    }

    public enum StackType {
        LEGO("Lego"),
        H5("H5");

        private final String value;

        StackType(String v) {
            this.value = v;
        }
    }

    public enum ErrorType {
        API_ERROR(PMMReportType.API_ERROR_REPORT),
        RESOURCE_ERROR(PMMReportType.RESOURCE_ERROR_REPORT),
        CUSTOM_ERROR(PMMReportType.CUSTOM_ERROR_REPORT);

        private final PMMReportType reportType;

        ErrorType(PMMReportType reportType) {
            this.reportType = reportType;
        }
    }

    /**
     * Setters return this so calls can be chained. Calling the same tag setter twice overwrites
     * the earlier value, since tags is a HashMap keyed by fixed names.
     */
    public static class ErrorReportParamsBuilder {
        public PMMReportType reportType;
        public final Map<String, String> tags;
        public String errorTarget;
        public Map<String, Long> longValues;
        public Map<String, Float> floatValues;
        /**
         * Defaults to false, so a report built without setEnabled(true) is passed on as disabled.
         */
        public boolean enabled;

        public Map<String, String> customParams;

        public WeakReference<Context> contextRef;

        public ErrorReportParamsBuilder() {
            reportType = PMMReportType.CUSTOM_ERROR_REPORT;
            tags = new HashMap<>();
        }

        /**
         * The module number is stored as its decimal string, for example 1024 becomes "1024". It
         * always goes into the "module" tag, but it becomes the target only while reportType is
         * the custom error type. The check reads reportType at call time, so changing reportType
         * afterwards does not move the target.
         */
        public ErrorReportParamsBuilder setModule(int module) {
            if (reportType == PMMReportType.CUSTOM_ERROR_REPORT) {
                errorTarget = String.valueOf(module);
            }
            tags.put("module", String.valueOf(module));
            return this;
        }

        /**
         * Works like setModule in reverse: the URL becomes the target only for the API or resource
         * error types, and it is tagged as "url" in every case. Under the default custom type,
         * only the tag is written. A null url is stored as is, since HashMap accepts null values.
         */
        public ErrorReportParamsBuilder setUrl(String url) {
            if (reportType == PMMReportType.API_ERROR_REPORT || reportType == PMMReportType.RESOURCE_ERROR_REPORT) {
                errorTarget = url;
            }
            tags.put("url", url);
            return this;
        }

        public ErrorReportParamsBuilder setErrorCode(int errorCode) {
            tags.put("errorCode", String.valueOf(errorCode));
            return this;
        }

        public ErrorReportParamsBuilder setErrorMsg(String errorMsg) {
            tags.put("errorMsg", errorMsg);
            return this;
        }

        public ErrorReportParamsBuilder setPageUrl(String pageUrl) {
            tags.put("pageUrl", pageUrl);
            return this;
        }

        public ErrorReportParamsBuilder setServerIp(String serverIp) {
            tags.put("serverIp", serverIp);
            return this;
        }

        /**
         * The caller's map is kept by reference, not copied, so changes made to it before build()
         * are what the constructor receives.
         */
        public ErrorReportParamsBuilder setCustomParams(Map<String, String> params) {
            customParams = params;
            return this;
        }

        public ErrorReportParamsBuilder setLongValues(Map<String, Long> values) {
            longValues = values;
            return this;
        }

        public ErrorReportParamsBuilder setFloatValues(Map<String, Float> values) {
            floatValues = values;
            return this;
        }

        public ErrorReportParamsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ErrorReportParams build() {
            return new ErrorReportParams(this);
        }

        /**
         * Static accessors read by the ErrorReportParams constructor. The map getters return raw
         * types, so the generic value types are not checked where they are passed to super.
         */
        public static PMMReportType getReportType(ErrorReportParamsBuilder builder) {
            return builder.reportType;
        }

        public static Map getTags(ErrorReportParamsBuilder builder) {
            return builder.tags;
        }

        public static String getTarget(ErrorReportParamsBuilder builder) {
            return builder.errorTarget;
        }

        public static Map getLongValues(ErrorReportParamsBuilder builder) {
            return builder.longValues;
        }

        public static Map getFloatValues(ErrorReportParamsBuilder builder) {
            return builder.floatValues;
        }

        public static Map getCustomParams(ErrorReportParamsBuilder builder) {
            return builder.customParams;
        }

        public static boolean isEnabled(ErrorReportParamsBuilder builder) {
            return builder.enabled;
        }

        /**
         * May return null. The constructor checks for null before calling get().
         */
        public static WeakReference getContextRef(ErrorReportParamsBuilder builder) {
            return builder.contextRef;
        }
    }
}
