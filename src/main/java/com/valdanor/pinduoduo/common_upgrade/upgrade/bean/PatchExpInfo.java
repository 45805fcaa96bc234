package com.valdanor.pinduoduo.common_upgrade.upgrade.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * AB experiment that gates a patch: the experiment key, the vid the server saw this device hit,
 * the vids of the experiment and control groups, and whether the control group clears the patch.
 */
@ApiAllPublic
public class PatchExpInfo {
    @SerializedName("ab_key")
    public String abKey;
    @SerializedName("hit_vid")
    public long abHitVid;
    @SerializedName("exp_vids")
    public List<Long> abExpVids;
    @SerializedName("ref_vids")
    public List<Long> abRefVids;
    @SerializedName("clear")
    public boolean abClear;

    @Override
    public String toString() {
        return "PatchExpInfo{abKey='" + abKey + "', abHitVid=" + abHitVid + ", abExpVids=" + abExpVids
                + ", abRefVids=" + abRefVids + ", abClear=" + abClear + '}';
    }
}
