/*
 * Builds resource-load report parameters for images, files or videos. The builder sorts each input
 * into one of two maps: descriptive values go into string tags, and durations plus the response
 * size go into a map of longs. The resource URL is held separately because it becomes the target.
 * build() passes the builder to the ResourceReportParams constructor, which reads the fields back
 * through static getters, and the report type defaults to the image resource type.
 */
package com.valdanor.core.track.api.pmm.params;

import app.report4.BaseReportParams;
import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.core.track.api.pmm.params.value.IPType;

import java.util.HashMap;
import java.util.Map;

public class ResourceReportParams extends BaseReportParams {

    public enum ResourceType {
        IMAGE(PMMReportType.IMAGE_RESOURCE_REPORT),
        FILE(PMMReportType.FILE_RESOURCE_REPORT),
        VIDEO(PMMReportType.VIDEO_RESOURCE_REPORT);

        private final PMMReportType reportType;

        ResourceType(PMMReportType reportType) {
            this.reportType = reportType;
        }
    }

    /**
     * The URL is the target, and the long timings go through wrapValuesAsLists. Custom params and
     * float values are passed as null.
     */
    public ResourceReportParams(ResourceReportParamsBuilder builder) {
        super(ResourceReportParamsBuilder.getReportType(builder),
                ResourceReportParamsBuilder.getResourceUrl(builder),
                ResourceReportParamsBuilder.getTags(builder),
                null,
                BaseReportParams.wrapValuesAsLists(ResourceReportParamsBuilder.getTimings(builder)),
                null,
                false,
                ResourceReportParamsBuilder.isEnabled(builder),
                false
        );
    }

    public static class ResourceReportParamsBuilder {
        public PMMReportType reportType;
        public String resourceUrl;
        public final Map<String, String> tags;
        /**
         * Keyed by short fixed names (dnsT, connT, latencyT, rspT, rspP). Each long is autoboxed
         * to Long, and a second call with the same key replaces the earlier value.
         */
        public final Map<String, Long> timings;
        public boolean enabled;

        public ResourceReportParamsBuilder() {
            reportType = PMMReportType.IMAGE_RESOURCE_REPORT;
            tags = new HashMap<>();
            timings = new HashMap<>();
        }

        /**
         * The integer code is tagged as its decimal string, for example 200 becomes "200".
         */
        public ResourceReportParamsBuilder setCode(int code) {
            tags.put("code", String.valueOf(code));
            return this;
        }

        /**
         * Kept apart from the tags because the constructor passes it as the report target. It
         * stays null if never set.
         */
        public ResourceReportParamsBuilder setResourceUrl(String url) {
            resourceUrl = url;
            return this;
        }

        public ResourceReportParamsBuilder setImgFormat(String imgFormat) {
            tags.put("imgFormat", imgFormat);
            return this;
        }

        public ResourceReportParamsBuilder setProtocol(String protocol) {
            tags.put("protocol", protocol);
            return this;
        }

        public ResourceReportParamsBuilder setServerIp(String serverIp) {
            tags.put("serverIp", serverIp);
            return this;
        }

        /**
         * Tags the name returned by IPType.getName(). Passing null throws NullPointerException
         * before anything is stored.
         */
        public ResourceReportParamsBuilder setIpType(IPType ipType) {
            tags.put("ipType", ipType.getName());
            return this;
        }

        public ResourceReportParamsBuilder setDnsTime(long dnsTime) {
            timings.put("dnsT", dnsTime);
            return this;
        }

        public ResourceReportParamsBuilder setConnectTime(long connectTime) {
            timings.put("connT", connectTime);
            return this;
        }

        public ResourceReportParamsBuilder setLatencyTime(long latencyTime) {
            timings.put("latencyT", latencyTime);
            return this;
        }

        public ResourceReportParamsBuilder setResponseTime(long responseTime) {
            timings.put("rspT", responseTime);
            return this;
        }

        /**
         * The response size shares the timings map with the durations under "rspP", so it is
         * reported as one more long value rather than as a tag.
         */
        public ResourceReportParamsBuilder setResponseSize(long responseSize) {
            timings.put("rspP", responseSize);
            return this;
        }

        public ResourceReportParams build() {
            return new ResourceReportParams(this);
        }

        public static PMMReportType getReportType(ResourceReportParamsBuilder builder) {
            return builder.reportType;
        }

        public static String getResourceUrl(ResourceReportParamsBuilder builder) {
            return builder.resourceUrl;
        }

        public static Map getTags(ResourceReportParamsBuilder builder) {
            return builder.tags;
        }

        public static Map getTimings(ResourceReportParamsBuilder builder) {
            return builder.timings;
        }

        public static boolean isEnabled(ResourceReportParamsBuilder builder) {
            return builder.enabled;
        }
    }
}
