/*
 * Builds page-performance report parameters. A builder gathers the page name, a package-type extra
 * and several named lists of timing values. The PageReportParams constructor then reads them back
 * through static getters and passes them to the BaseReportParams constructor. The page type chosen
 * on the builder picks the PMMReportType, which defaults to the app page type.
 */
package com.valdanor.core.track.api.pmm.params;

import app.report4.BaseReportParams;
import com.valdanor.core.track.api.pmm.PMMReportType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageReportParams extends BaseReportParams {

    public enum PageType {
        APP_PAGE(PMMReportType.APP_PAGE_REPORT),
        WEB_PAGE(PMMReportType.WEB_PAGE_REPORT);

        private final PMMReportType reportType;

        PageType(PMMReportType reportType) {
            this.reportType = reportType;
        }
    }

    /**
     * The page name becomes the target and the extras map becomes the tags, while custom params
     * and float values are null. The timings map is passed straight through, not via
     * wrapValuesAsLists as in the other builders, because its values are already lists.
     */
    public PageReportParams(PageReportParamsBuilder builder) {
        super(PageReportParamsBuilder.getReportType(builder),
                PageReportParamsBuilder.getPageName(builder),
                PageReportParamsBuilder.getExtras(builder),
                null,
                PageReportParamsBuilder.getTimings(builder),
                null,
                false,
                PageReportParamsBuilder.isEnabled(builder), false
        );
    }

    public static class PageReportParamsBuilder {
        public PMMReportType reportType;
        public String pageName;
        public final Map<String, String> extras;
        /**
         * Each timing series is stored under a short fixed key, one list per key. Setting the same
         * series again replaces the earlier list rather than appending to it.
         */
        public final Map<String, List<Long>> timings;
        public boolean enabled;

        public PageReportParamsBuilder() {
            this.reportType = PMMReportType.APP_PAGE_REPORT;
            this.extras = new HashMap<>();
            this.timings = new HashMap<>();
        }

        public PageReportParamsBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public PageReportParamsBuilder setPackageType(String packageType) {
            extras.put("packageType", packageType);
            return this;
        }

        /**
         * Stored under "rts". The list is kept by reference, so edits made to it before build()
         * are what gets reported.
         */
        public PageReportParamsBuilder setRenderTimes(List<Long> renderTimes) {
            this.timings.put("rts", renderTimes);
            return this;
        }

        public PageReportParamsBuilder setWebRenderTimes(List<Long> webRenderTimes) {
            this.timings.put("wrts", webRenderTimes);
            return this;
        }

        public PageReportParamsBuilder setPhaseTimes(List<Long> phaseTimes) {
            this.timings.put("phases_array", phaseTimes);
            return this;
        }

        public PageReportParamsBuilder setCreateTimes(List<Long> createTimes) {
            this.timings.put("crts", createTimes);
            return this;
        }

        /**
         * Copies the report type held by the chosen PageType, for example WEB_PAGE gives
         * WEB_PAGE_REPORT. A null type throws NullPointerException when its field is read.
         */
        public PageReportParamsBuilder setPageType(PageType type) {
            this.reportType = type.reportType;
            return this;
        }

        public PageReportParams build() {
            return new PageReportParams(this);
        }

        public static PMMReportType getReportType(PageReportParamsBuilder builder) {
            return builder.reportType;
        }

        public static String getPageName(PageReportParamsBuilder builder) {
            return builder.pageName;
        }

        public static Map getExtras(PageReportParamsBuilder builder) {
            return builder.extras;
        }

        public static Map getTimings(PageReportParamsBuilder builder) {
            return builder.timings;
        }

        public static boolean isEnabled(PageReportParamsBuilder builder) {
            return builder.enabled;
        }
    }
}
