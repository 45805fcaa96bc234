/*
 * Tracks one preload run through three caller-set timestamps and reports the derived waits, along
 * with times, status and cache, under group 90830 with the "so_preload_" prefix. The raw
 * timestamps are kept out of the report; only the two clamped differences computed from them are
 * sent.
 */
package com.valdanor.effect.render_engine_sdk.soload.stage;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;

@ReportGroupId(90830L)
@Domain(
        author = "Jamie Doe"
)
public class SoPreloadStage extends BasicReportStage {

    @ReportTransient
    public long startPreload;
    @ReportTransient
    public long doPreloadTaskStartTs;
    @ReportTransient
    public long doPreloadTaskEndTs;

    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("times")
    public int times;


    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("status")
    public boolean status;


    @ReportMemberType(ReportMemberType.MemberType.TAG)
    @ReportMember("from_cache")
    public boolean cache;

    @Nullable
    @Override
    public String keyPrefix() {
        return "so_preload_";
    }

    @ReportMember("task_wait")
    public long getTaskWait() {
        // Clamped at zero so an unset start time, still 0, cannot produce a negative value;
        // startPreload 500 and doPreloadTaskStartTs 520 give 20.
        return Math.max(doPreloadTaskStartTs - startPreload, 0);
    }

    @ReportMember("duration")
    public long getTotalCost() {
        // Measures from startPreload to the end of the task and is clamped the same way; 500 and
        // 580 give 80.
        return Math.max(doPreloadTaskEndTs - startPreload, 0);
    }


    @Override
    public String toString() {
        return "SoPreloadStage{" +
                "startPreload=" + startPreload +
                ", doPreloadTaskStartTs=" + doPreloadTaskStartTs +
                ", doPreloadTaskEndTs=" + doPreloadTaskEndTs +
                ", times=" + times +
                ", status=" + status +
                ", cache=" + cache +
                '}';
    }
}
