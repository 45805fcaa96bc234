/*
 * Gson bean for an app upgrade payload, adding display text, upgrade type, silence mode and
 * internal numbering to the fields inherited from BaseUpgradeInfo. The string constants are the
 * values compared against upgradeType and silence; both checks ignore case.
 */
package com.valdanor.app_upgrade.bean;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.BaseUpgradeInfo;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class AppUpgradeInfo extends BaseUpgradeInfo {

    public static final String UPGRADE_TYPE_FORCE = "Force";

    public static final String UPGRADE_TYPE_MANUAL = "Manual";

    public static final String UPGRADE_TYPE_NORMAL = "Normal";

    public static final String SILENCE_WIFI = "Wifi";

    public static final String SILENCE_ALWAYS = "Always";

    public static final String SILENCE_NEVER = "Never";

    @SerializedName("app_id")
    public String appId;

    @SerializedName("show_type")
    public String showType;

    @SerializedName("upgrade_type")
    public String upgradeType;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("tips")
    public String tips;

    @SerializedName("ok_text")
    public String okText;

    @SerializedName("alert_period")
    public long alertPeriod;

    /**
     * Stays Never when the key is absent from the JSON; an explicit JSON null sets it to null, and
     * isSilence then returns true.
     */
    @SerializedName("silence")
    public String silence = SILENCE_NEVER;

    @SerializedName("sub_type")
    public String upgradeSubType;

    /**
     * Sent by the reporter as the to_internal_no tag.
     */
    @SerializedName("internal_no")
    public long upgradeInternalNo;

    @SerializedName("customProperties")
    public String customProperties;

    /**
     * Case-insensitive, so "manual" and "MANUAL" both count; a null upgradeType gives false.
     */
    public boolean isManual() {
        return UPGRADE_TYPE_MANUAL.equalsIgnoreCase(upgradeType);
    }

    /**
     * 是否开启静默升级
     */
    public boolean isSilence() {
        // Any value other than Never, including Wifi, Always, unknown text or null, counts as
        // silent.
        return !SILENCE_NEVER.equalsIgnoreCase(silence);
    }

    @Override
    public String toString() {
        // Also prints the inherited md5, size, url, version, buildNo and serverTime.
        return "AppUpgradeInfo{" +
                "appId='" + appId + '\'' +
                ", showType='" + showType + '\'' +
                ", upgradeType='" + upgradeType + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", tips='" + tips + '\'' +
                ", okText='" + okText + '\'' +
                ", alertPeriod=" + alertPeriod +
                ", silence='" + silence + '\'' +
                ", upgradeSubType='" + upgradeSubType + '\'' +
                ", upgradeInternalNo=" + upgradeInternalNo +
                ", customProperties='" + customProperties + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", buildNo=" + buildNo +
                ", serverTime=" + serverTime +
                '}';
    }
}
