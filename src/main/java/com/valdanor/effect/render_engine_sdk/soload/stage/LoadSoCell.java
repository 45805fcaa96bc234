/*
 * Records the timing and outcome of loading one native library and reports them under group 90830
 * with the "load_so_" prefix. The caller sets start, end and result, and the report carries the
 * library name, result and a duration computed from the two timestamps.
 */
package com.valdanor.effect.render_engine_sdk.soload.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.ReportStageOwner;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;

@ReportGroupId(90830L)
public class LoadSoCell extends BasicReportStage {

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("name")
    @NonNull
    private final String soName;
    /**
     * Set by the caller; excluded from the report, which carries only the derived duration.
     */
    @ReportTransient
    public long start;

    @ReportTransient
    public long end;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("result")
    public boolean result;

    public LoadSoCell(@Nullable ReportStageOwner owner, @NonNull String soName) {
        super(owner);
        this.soName = soName;
    }

    @Nullable
    @Override
    public String keyPrefix() {
        return "load_so_";
    }

    @ReportMember("duration")
    public Float getDuration() {
        // A missing or non-increasing pair gives null rather than zero; for example, end left at 0
        // yields null, while start 100 and end 160 yields 60.0 in the caller's time units.
        if (end > start) {
            return (float) (end - start);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "LoadSoCell{" +
                "soName='" + soName + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", result=" + result +
                '}';
    }
}
