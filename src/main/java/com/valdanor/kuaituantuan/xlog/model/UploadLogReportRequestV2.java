/*
 * Holds the Gson request body for a log report. It carries an app id, address, uuid, pddid,
 * pdduid, os, app version and extra info through plain getters and void setters. All fields except
 * appVersion are written under their own field names, so changing a field name also changes the
 * JSON.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日志上传数据请求体V2
 */
public class UploadLogReportRequestV2 implements Serializable {
    private static final long serialVersionUID = 6180672590698946231L;

    /**
     * A primitive int, so an unset appid is sent as 0.
     */
    private int appid;
    private String address;
    private String uuid;
    private String pddid;
    private String pdduid;
    private String os;

    /**
     * The only renamed key, written as "app_version".
     */
    @SerializedName(value = "app_version")
    private String appVersion;

    /**
     * With no annotation, this is written in camelCase as "additionalInfo", unlike "app_version"
     * above.
     */
    private String additionalInfo;

    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public int getAppid() {
        return this.appid;
    }

    public String getOs() {
        return this.os;
    }

    public String getPddid() {
        return this.pddid;
    }

    public String getPdduid() {
        return this.pdduid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPddid(String pddid) {
        this.pddid = pddid;
    }

    public void setPdduid(String pdduid) {
        this.pdduid = pdduid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints every field. Strings are in single quotes, and the int appid is not quoted.
        return "UploadLogReportRequestV2{" +
                "appid=" + appid +
                ", address='" + address + '\'' +
                ", uuid='" + uuid + '\'' +
                ", pddid='" + pddid + '\'' +
                ", pdduid='" + pdduid + '\'' +
                ", os='" + os + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                '}';
    }
}
