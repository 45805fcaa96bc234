/*
 * Holds one patch-upgrade record that Gson fills from JSON. Each field's @SerializedName gives its
 * JSON key, so a Java name can differ from the key it reads (clearFlag reads "rollback"), and
 * renaming a field is harmless while editing an annotation string breaks parsing. The class adds
 * patch data on top of BaseUpgradeInfo.
 */
package com.valdanor.pinduoduo.common_upgrade.upgrade.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class PatchUpgradeInfo extends BaseUpgradeInfo {
    /**
     * Two int codes, 0 and 1. Nothing in this class compares applyProcess against them.
     */
    public static final int ALLPY_ALL_PROCESS = 0;
    public static final int ALLPY_MAIN_PROCESS = 1;
    @SerializedName("patch_version")
    public long patchVersion;
    /**
     * Filled from the "rollback" key, not from a key named after the field.
     */
    @SerializedName("rollback")
    public boolean clearFlag;
    @SerializedName("trigger")
    public int trigger;
    @SerializedName("type")
    public int type;
    @SerializedName("commit_id")
    public String commitId;
    @SerializedName("internal_no")
    public String internalNo;
    @SerializedName("apply_process")
    public int applyProcess;
    @SerializedName("release_note")
    @Nullable
    public String releaseNote;

    @SerializedName("isDebug")
    public boolean isDebug = false;
    @SerializedName("patch_seq")
    public int patchSeq = 0;

    /**
     * Parsed as a nested object. It stays null when the key is absent.
     */
    @SerializedName("ab_result")
    public PatchExpInfo abResult;

    @Override
    public String toString() {
        return "PatchUpgradeInfo{" +
                "patchVersion=" + patchVersion +
                ", clearFlag=" + clearFlag +
                ", trigger=" + trigger +
                ", type=" + type +
                ", commitId='" + commitId + '\'' +
                ", internalNo='" + internalNo + '\'' +
                ", applyProcess=" + applyProcess +
                ", releaseNote='" + releaseNote + '\'' +
                ", isDebug=" + isDebug +
                ", patchSeq=" + patchSeq +
                ", abResult=" + abResult +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", buildNo=" + buildNo +
                ", serverTime=" + serverTime +
                '}';
    }

}
