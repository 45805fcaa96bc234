/*
 * Collects tags, extras and numeric timings for one API call through a fluent builder and turns
 * them into a report of type API_REPORT. The builder's path becomes the report's id value, each
 * timing is wrapped into a one-element list, and no float values are passed.
 */
package app.report4;

import com.valdanor.core.track.api.pmm.PMMReportType;

import java.util.HashMap;
import java.util.Map;

public class ApiReport extends BaseReportParams {

    /**
     * The base constructor copies the builder maps into new maps, so builder changes made after
     * build do not alter the report.
     */
    public ApiReport(Builder builder) {
        super(PMMReportType.API_REPORT,
                builder.path,
                builder.tags,
                builder.extras,
                wrapValuesAsLists(builder.timings),
                null,
                builder.sampled,
                builder.verbose,
                builder.foreground);
    }

    public static class Builder {
        public final Map<String, String> tags = new HashMap();
        public final Map<String, Long> timings = new HashMap();
        public final Map<String, String> extras = new HashMap();
        public String path;
        public boolean sampled;
        public boolean verbose;
        public boolean foreground;

        public Builder() {
            // Defaults the method tag to GET; withMethod overwrites it under the same key.
            tags.put("method", "GET");
        }

        public Builder withCode(int code) {
            this.tags.put("code", String.valueOf(code));
            return this;
        }

        public Builder withConn(int conn) {
            this.tags.put("conn", String.valueOf(conn));
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder withMethod(String method) {
            this.tags.put("method", method);
            return this;
        }

        public Builder withRequestSize(long requestSize) {
            // Sizes share the timings map with the response time, so all three become long lists
            // in the report, for example reqP 512 becomes [512].
            this.timings.put("reqP", requestSize);
            return this;
        }

        public Builder withResponseSize(long responseSize) {
            this.timings.put("rspP", responseSize);
            return this;
        }

        public Builder withResponseTime(long responseTime) {
            this.timings.put("rspT", responseTime);
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public ApiReport build() {
            return new ApiReport(this);
        }
    }

}
