package com.valdanor.pinduoduo.pmm.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "pmm.request_config" setting: report hosts, retries and host downgrade.
 */
public class ReportRequestConfig {
    @SerializedName("origin_host")
    public String originHost;
    @SerializedName("report_scheme")
    public String reportScheme;
    @SerializedName("pmm_backup_host")
    public String pmmBackupHost;
    @SerializedName("cmt_backup_host")
    public String cmtBackupHost;
    @SerializedName("retry_count")
    public int retryCount;
    /** Seconds. */
    @SerializedName("retry_interval")
    public int retryInterval;
    @SerializedName("host_ban_threshold")
    public int hostBanThreshold;
    /** Seconds. */
    @SerializedName("host_recover_interval")
    public int hostRecoverInterval;
    @SerializedName("downgrade_code_list")
    public List<Integer> downgradeCodeList;
    @SerializedName("ignore_code_list")
    public List<Integer> ignoreCodeList;
}
