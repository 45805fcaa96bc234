/*
 * Holds the Gson-mapped settings that ProcessExitReporter reads for process-exit reporting:
 * per-reason AB keys, description substrings that suppress a report, and regex-to-tag mappings.
 * Each field may be absent from the JSON, and every reader checks it for null before use.
 */
package com.valdanor.pinduoduo.apm.crash.processexit;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ProcessExitConfig {

    /**
     * Map&lt;exitReason, abKey&gt;
     * <p>
     * exitReason按照{@link android.app.ApplicationExitInfo}
     */
    @SerializedName("exit_reasons_ab_keys")
    @Nullable
    Map<String, String> exitReasonsAbKeys;

    /**
     * ApplicationExitInfo的描述字符串中，若包含以下任一字符串，将忽略该条数据上报
     */
    @SerializedName("ignore_exit_descriptions")
    @Nullable
    List<String> ignoreExitDescriptions;

    /**
     * ApplicationExitInfo映射为tag，在{@link ProcessExitReporter#describeExitInfo(String, android.app.ApplicationExitInfo)}
     * 中决定将原始exitInfo的哪些信息用于决定tag值。
     */
    @SerializedName("exit_info_mappings")
    @Nullable
    List<ExitInfoMapping> exitInfoMappings;

    /**
     * One regex/result pair. Either field may be null, and describeExitInfo skips any mapping
     * whose regex is null.
     */
    public static class ExitInfoMapping {

        /**
         * 正则表达式，与ApplicationExitInfo的字符串匹配
         */
        @SerializedName("regex")
        @Nullable
        String regex;

        /**
         * 匹配成功时作为tag值
         */
        @SerializedName("result")
        @Nullable
        String result;
    }
}
