package com.valdanor.basiccomponent.cdn.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图片/文件下载出错时，各错误码的处理方式。
 */
public class ExceptionCodeStrategy {
    @SerializedName("downgrade_code_list")
    public List<Integer> downgradeCodeList;
    @SerializedName("use_http_code_list")
    public List<Integer> useHttpCodeList;
    @SerializedName("just_retry_code_list")
    public List<Integer> justRetryCodeList;
    @SerializedName("remove_query_code_list")
    public List<Integer> removeQueryCodeList;
    @SerializedName("ignore_code_list")
    public List<Integer> ignoreCodeList;
    @SerializedName("no_report_cmt_code_list")
    public List<Integer> noReportCmtCodeList;
    @SerializedName("apn_wap_code_list")
    public List<Integer> apnWapCodeList;
    @SerializedName("evict_closed_connections_code_list")
    public List<Integer> evictClosedConnectionsCodeList;
    @SerializedName("apn_wap_failed_count")
    public int apnWapFailedCount;
}
