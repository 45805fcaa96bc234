/*
 * Gson holds one sync result here: a sequence position and type, paging and reset flags, and the
 * raw data array. Most keys are read in either camelCase or snake_case form.
 */
package com.valdanor.pinduoduo.datasdk.sync.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * 同步单条数据的结构体
 */
@Keep
public class SyncDataItem {
    /**
     * On reading, Gson accepts both "seqId" and "seq_id". On writing it always emits "seqId". The
     * same rule holds for each annotated field below.
     */
    @SerializedName(alternate = {"seq_id"}, value = "seqId")
    public long seqId;

    @SerializedName(alternate = {"seq_type"}, value = "seqType")
    public int seqType;

    @SerializedName(alternate = {"has_more"}, value = "hasMore")
    public boolean hasMore;

    /**
     * This field has no alternate name, so only the exact key "hasGap" fills it. When the key is
     * absent it stays false.
     */
    public boolean hasGap;

    @SerializedName(alternate = {"base_seq_id"}, value = "baseSeqId")
    public long baseSeqId;

    @SerializedName(alternate = {"reset_seq_id"}, value = "resetSeqId")
    public boolean resetSeqId;

    /**
     * The data is left as an unparsed JsonArray, so callers decode the elements themselves.
     */
    public JsonArray data;

    @Override
    public String toString() {
        return "SyncDataItem{" +
                "seqId=" + seqId +
                ", seqType=" + seqType +
                ", hasMore=" + hasMore +
                ", data=" + data +
                ", hasGap=" + hasGap +
                ", baseSeqId=" + baseSeqId +
                ", resetSeqId=" + resetSeqId +
                '}';
    }
}
