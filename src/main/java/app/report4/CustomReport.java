/*
 * Builds a CUSTOM_REPORT from a builder. The builder's report id becomes the id value as its
 * decimal string, and its timings and floats are wrapped into one-element lists. Foreground is
 * always false. After the base constructor runs, the error code, error message and URL are applied
 * only when set, and the builder's timeout always replaces the base default.
 */
package app.report4;

import com.valdanor.core.track.api.pmm.PMMReportType;

import java.util.Map;

public class CustomReport extends BaseReportParams {

    public static class Builder {
        public Map<String, String> tags;
        public Map<String, String> extras;
        public Map<String, Long> timings;
        public Map<String, Float> floats;
        public long reportId;
        public boolean sampled;
        public boolean verbose;
        public int errorCode;
        public String errorMessage;
        public String url;
        /**
         * Same default as the base class, so an untouched builder keeps a timeout of 10000.
         */
        public int timeout = 10000;

        public Builder() {
        }

        public Builder withTags(Map<String, String> tags) {
            // Stores the caller's map by reference; it is copied only when build runs, so edits
            // made to it before build are included.
            this.tags = tags;
            return this;
        }

        public Builder withExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder withFloats(Map<String, Float> floats) {
            this.floats = floats;
            return this;
        }

        public Builder withReportId(long reportId) {
            this.reportId = reportId;
            return this;
        }

        public Builder withTimings(Map<String, Long> timings) {
            this.timings = timings;
            return this;
        }

        public Builder enableSampling() {
            this.sampled = true;
            return this;
        }

        public CustomReport build() {
            return new CustomReport(this);
        }

    }

    public CustomReport(Builder builder) {
        super(PMMReportType.CUSTOM_REPORT,
                String.valueOf(builder.reportId),
                builder.tags,
                builder.extras,
                wrapValuesAsLists(builder.timings),
                wrapValuesAsLists(builder.floats),
                builder.sampled,
                builder.verbose,
                false);
        // A code of 0 is skipped, which matches the base default of 0 anyway.
        if (builder.errorCode != 0) {
            this.setErrorCode(builder.errorCode);
        }

        if (builder.errorMessage != null) {
            this.setErrorMessage(builder.errorMessage);
        }

        if (builder.url != null) {
            this.setUrl(builder.url);
        }

        this.setTimeout(builder.timeout);
    }
}
