/*
 * Holds the outer envelope of a report for Gson, with a fluent Builder that fills message type,
 * payload and trace id, while platform always starts as ANDROID.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops shrinking from removing or renaming the class, which Gson reads by reflection using
 * the SerializedName keys.
 */
@Keep
public class BaseReportInfo {
    @SerializedName("platform")
    private String platform = "ANDROID";

    @SerializedName(value = "msgType")
    private String msgType;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "payload")
    private String payload;

    @SerializedName(value = "traceId")
    private String traceId;

    public static class Builder {
        public BaseReportInfo report;

        public Builder() {
            report = new BaseReportInfo();
        }

        public Builder setMsgType(String msgType) {
            report.msgType = msgType;
            return this;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setPayload(String payload) {
            report.payload = payload;
            return this;
        }

        public Builder setTraceId(String traceId) {
            report.traceId = traceId;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy, so setters called after build still
         * change the returned report.
         */
        public BaseReportInfo build() {
            return report;
        }
    }
}
