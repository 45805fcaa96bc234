/*
 * Holds the fields of one plugin preparation attempt for reporting. Loaders fill in the plugin
 * name, timestamps, try counters and load info, then call report. The annotated getter methods
 * derive durations and flags from those raw fields when the stage is reported. Fields marked
 * transient hold the raw millisecond timestamps that the duration getters use.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.report.BasicReportStage;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportGroupId;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMember;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportMemberType;
import com.valdanor.pinduoduo.effect.e_component.report.annotations.ReportTransient;

import java.util.concurrent.atomic.AtomicBoolean;

@Domain(author = "jdoe")
@ReportGroupId(10816)
public class CommonPluginReportStage extends BasicReportStage {

    @ReportMember("eType")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public final String eType = "startPluginPrepared";
    @ReportMember("compId")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public String compId;
    @ReportMember("currentTryCount")
    public int currentTryCount;
    @ReportMember("firstSuccessTotalCount")
    public int firstSuccessTotalCount = -1;
    @ReportMember("firstSuccessVersionCount")
    public int firstSuccessVersionCount;
    @ReportMember("invoke_generate_obj_async_cost")
    public long invokeGenerateObjAsyncCost;
    @ReportMember("plugin_name")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public String plugin_name;
    @ReportMember("pluginVersion")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public long pluginVersion;
    /**
     * Wall-clock time at which the attempt began; the base for both duration and prepareDuration.
     */
    @ReportTransient
    public long prepareTime;
    @ReportMember("code")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public String programCode;
    @ReportMember("componentVersion")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public String componentVersion;
    @ReportMember("loadInfo")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public boolean loadInfo;
    @ReportMember("status")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public boolean result;

    @ReportTransient
    public long taskCompleteTime;
    @ReportTransient
    public long taskExecutorTime;

    /**
     * Static, so one flag is shared by every stage in the process rather than kept per instance.
     */
    private static final AtomicBoolean ATOMIC_BOOLEAN = new AtomicBoolean();

    @ReportMember("duration")
    public long getTotalCost() {
        // Clamped at zero, which also covers a completion time that was never set: prepare 1000
        // and complete 1250 give 250, while complete 0 gives 0.
        return (taskCompleteTime > prepareTime) ? (taskCompleteTime - prepareTime) : 0;
    }

    @ReportMember("prepareDuration")
    public long prepareDuration() {
        // Time between the start of preparation and handing the work to the executor; 0 if the
        // executor time is not later than the start.
        return (taskExecutorTime > prepareTime) ? (taskExecutorTime - prepareTime) : 0;
    }

    @ReportMember("executorDuration")
    public long executorDuration() {
        // Time spent after the executor began until completion, clamped at 0 in the same way.
        return (taskCompleteTime > taskExecutorTime) ? (taskCompleteTime - taskExecutorTime) : 0;
    }

    @ReportMember("flag")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public int flag() {
        // The first call anywhere in the process flips the shared flag and returns 0; every later
        // call, from any instance, returns 1.
        return ATOMIC_BOOLEAN.compareAndSet(false, true) ? 0 : 1;
    }

    @ReportMember("failureAfterSuccess")
    @ReportMemberType(ReportMemberType.MemberType.TAG)
    public boolean failureAfterSuccess() {
        // With no recorded first success, a failure cannot follow a success.
        if (firstSuccessTotalCount == -1) return false;

        // Example: try 5, first success at total try 3, and status false give true; try 3 itself,
        // or any successful try, gives false.
        return currentTryCount - firstSuccessTotalCount > 0 && !result;
    }

}
