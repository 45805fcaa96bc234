/*
 * Holds one record of a filter-material load, covering the material lookup and the optional
 * download. Callers fill the public fields and timestamps as the load moves forward, then call
 * reportStage once the outcome is known. The three duration getters derive elapsed times from the
 * four unreported timestamps. The ERROR constants supply the error_code and error_message pair
 * written on a failure.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.reporter;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStageOwner;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberNullValue;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;
import com.valdanor.pinduoduo.effectservice.plgx.External;

import app.effectservice.EffectTagUtils;

@ReportGroupId(70106)
public class EffectFilterLoadStage extends BasicReportStage {
    private static final String TAG = EffectTagUtils.withEffectPrefix("EffectFilterLoadStage");

    /**
     * Each constant pairs a negative code with a message; callers copy both fields into error_code
     * and error_message together.
     */
    public static enum ERROR {
        INVALID_INPUT(-1001, "非法输入"),
        FETCH_FAILED(-1002, "获取素材失败"),
        DOWNLOAD_FAILED(-1003, "素材下载失败");

        ERROR(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int errorCode;
        public String errorMsg;
    }

    @ReportMember("error_code")
    @ReportMemberNullValue("Unknown")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public int error_code;

    @ReportMember("error_message")
    @ReportMemberType(ReportMemberType.MemberType.STRING)
    @ReportMemberNullValue("Unknown")
    @Nullable
    public String error_message;

    @ReportMember("event_id")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    public String event_id;

    /**
     * This and the other three timestamps carry no ReportMember name; they are read only by the
     * duration getters below, and 0 means the step was never stamped.
     */
    @ReportTransient
    public long fetchResultTime;

    @ReportTransient
    public long fetchStartTime;

    @ReportTransient
    public long downloadResultTime;

    @ReportTransient
    public long downloadStartTime;

    @ReportMember("fetchOnly")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    @Nullable
    public boolean fetchOnly;

    @ReportMember("material_id")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    public long material_id;

    @ReportMember("net_error_code")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    public int net_error_code;

    @ReportMember("status")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    @Nullable
    public String status;

    @ReportMember("tab_id")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMemberNullValue("Unknown")
    public long tab_id;


    @Override
    public String toString() {
        return "EffectFilterLoadStage{" +
                "event_id='" + event_id + '\'' +
                ", tab_id=" + tab_id +
                ", material_id=" + material_id +
                ", status=" + status +
                ", fetchOnly=" + fetchOnly +
                ", error_code=" + error_code +
                ", error_message='" + error_message + '\'' +
                ", net_error_code=" + net_error_code +
                '}';
    }

    /**
     * Time from lookup start to download result, in the timestamps' units. For example,
     * fetchStartTime 1000 and downloadResultTime 1600 give 600.0f; if either was never stamped, or
     * the result is not later than the start, it gives 0.0f.
     */
    @ReportMember("duration_total")
    @Nullable
    public Float getDuration() {
        if (this.downloadResultTime > this.fetchStartTime && this.fetchStartTime > 0) {
            return (float) (this.downloadResultTime - this.fetchStartTime);
        }
        return 0.0f;
    }

    /**
     * Same rule as getDuration, over the download window only. A fetch failure never stamps
     * downloadStartTime, so this stays 0.0f.
     */
    @ReportMember("duration_download")
    @Nullable
    public Float getDurationDownload() {
        if (this.downloadResultTime > this.downloadStartTime && this.downloadStartTime > 0) {
            return (float) (this.downloadResultTime - this.downloadStartTime);
        }
        return 0.0f;
    }

    /**
     * Same rule, over the lookup window; it needs fetchResultTime, which both the success and
     * error paths of the lookup stamp.
     */
    @ReportMember("duration_fetch")
    @Nullable
    public Float getDurationFetch() {
        if (this.fetchResultTime > this.fetchStartTime && this.fetchStartTime > 0) {
            return (float) (this.fetchResultTime - this.fetchStartTime);
        }
        return 0.0f;
    }

    /**
     * Logs the full toString snapshot first, so the log shows the values handed to
     * reportFirstTime.
     */
    public void reportStage() {
        External.instance.logger().i(TAG, "report: %s", this.toString());
        super.reportFirstTime(false);
    }

    public EffectFilterLoadStage(@Nullable ReportStageOwner owner) {
        super(owner);
    }
}
