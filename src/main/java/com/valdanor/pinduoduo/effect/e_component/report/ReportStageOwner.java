/*
 * Contract for a node that exposes report tags, string extras and floats combined with an
 * associated parent node. Each getter returns a non-null map.
 */
package com.valdanor.pinduoduo.effect.e_component.report;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.Map;

@Domain(author = "Hazel")
public interface ReportStageOwner {

    /**
     * 关联的父节点上报
     *
     * @return 父节点上报的信息
     */
    @NonNull Map<String, String> getReportOwnerTags();

    /**
     * String extras that include the parent's; BasicReportStage uses them in place of its own
     * strings when asked for owner data.
     */
    @NonNull Map<String, String> getReportOwnerStrings();

    @NonNull Map<String, Float> getReportOwnerFloats();

}
