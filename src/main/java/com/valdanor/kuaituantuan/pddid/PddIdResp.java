/*
 * Gson response from PddIdService: the issued id, read through id(), the server time, and an
 * ext_data object of string settings. MetaInfoHelper uses only id() and serverTime, throwing on an
 * empty id so that it is retried.
 */
package com.valdanor.kuaituantuan.pddid;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PddIdResp {
    @SerializedName("pdd_id")
    private String pddId;

    @SerializedName("server_time")
    public long serverTime;

    @SerializedName("ext_data")
    private ExtData extData;

    /**
     * Builds a readable dump for logging; it reads extData fields directly, so the response must
     * contain ext_data.
     */
    public String string() {
        return "{pddid: " + pddId + ", server_time: " + serverTime +
                ", extra_data:{" +
                "type_5_config: " + extData.type5Config +
                ", access_type: " + extData.accessType +
                ", phantom_span: " + extData.phantomSpan +
                ", extra_access: " + extData.extraAccess +
                ", phantom_config: " + extData.phantomConfig +
                "} ";
    }

    /**
     * Filled only by Gson and read only by string().
     */
    public class ExtData {
        @SerializedName("type_5_config")
        private String type5Config;

        @SerializedName("access_type")
        private String accessType;

        @SerializedName("phantom_span")
        private String phantomSpan;

        @SerializedName("extra_access")
        private String extraAccess;

        @SerializedName("phantom_config")
        private String phantomConfig;
    }

    public String id() {
        return pddId;
    }
}
