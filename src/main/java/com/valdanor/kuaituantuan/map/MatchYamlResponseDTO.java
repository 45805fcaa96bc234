/*
 * Gson model for fetched map style YAML: the content, its MD5 and an integer needFresh flag.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MatchYamlResponseDTO {
    /**
     * 地图yaml的内容
     */
    @SerializedName("yamlContent")
    private String yamlContent;
    /**
     * yaml内容的md5
     */
    @SerializedName("yamlMd5")
    private String yamlMd5;
    /**
     * 是否需要刷新
     */
    @SerializedName("needFresh")
    private int needFresh;
}
