package com.valdanor.pinduoduo.common_upgrade.upgrade.bean;

import com.google.gson.annotations.SerializedName;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * What every upgrade payload (app or patch) carries: the package to download (url, md5, size),
 * its version and build number, and the server time of the answer.
 */
@ApiAllPublic
public class BaseUpgradeInfo {
    @SerializedName("md5")
    public String md5;
    @SerializedName("size")
    public long size;
    @SerializedName("url")
    public String url;
    @SerializedName("version")
    public String version;
    @SerializedName("build_no")
    public int buildNo;
    /**
     * Seconds, as the server sent it.
     */
    @SerializedName("server_time")
    public long serverTime;
}
