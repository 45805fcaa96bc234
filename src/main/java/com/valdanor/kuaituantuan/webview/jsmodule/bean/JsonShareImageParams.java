/*
 * A Gson model of image-share parameters sent from the page, mapping snake_case JSON keys onto
 * fields; @Keep preserves the names Gson reads by reflection. Absent keys leave the defaults: 0
 * for the int fields, false for customerScanForbidden, and null for the strings and maps.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class JsonShareImageParams {
    @SerializedName("share_type")
    public int shareType;

    @SerializedName("share_scene")
    public int shareScene;

    @SerializedName("ticket_key")
    public String ticketKey;

    @SerializedName("customer_scan_forbidden")
    public boolean customerScanForbidden;

    @SerializedName("site_no")
    public String siteNo;

    /**
     * Uses the same JSON key, custom_params_map, as ShareParams.customParamsMap.
     */
    @SerializedName("custom_params_map")
    public Map<String, String> customParamsMap;

    @SerializedName("transparent_params")
    public Map<String, String> transparentParams;

    @Override
    public String toString() {
        return "JsonShareImageParams{" +
                "shareType=" + shareType +
                ", shareScene=" + shareScene +
                ", ticketKey=" + ticketKey +
                ", customerScanForbidden=" + customerScanForbidden +
                ", customParamsMap=" + customParamsMap +
                ", transparentParams=" + transparentParams +
                '}';
    }
}
