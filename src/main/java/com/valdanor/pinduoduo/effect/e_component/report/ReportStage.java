/*
 * Contract for a node that supplies its own report tags, string extras and float values.
 * Separately, it supplies maps of the same three kinds passed up from its children. Every getter
 * returns a non-null map.
 */
package com.valdanor.pinduoduo.effect.e_component.report;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.Map;

/**
 * 自报备接口
 */
@Domain(author = "Hazel")
public interface ReportStage {

    /**
     * 本节点续传的本级信息
     *
     * @return 本级信息
     */
    @NonNull Map<String, String> getReportTags();

    /**
     * BasicReportStage sends these string values as the report's extras, separate from its tags.
     */
    @NonNull Map<String, String> getReportStrings();

    /**
     * Numeric values of this node, sent as the report's floats.
     */
    @NonNull Map<String, Float> getReportFloats();

    /**
     * 直接从子节点续传的信息
     *
     * @return 子点续传的信息Map
     */
    @NonNull Map<String, String> getChildrenReportTags();

    /**
     * The children's string values, merged after the node's own string values when a report is
     * built.
     */
    @NonNull Map<String, String> getChildrenReportStrings();

    @NonNull Map<String, Float> getChildrenReportFloats();

}
