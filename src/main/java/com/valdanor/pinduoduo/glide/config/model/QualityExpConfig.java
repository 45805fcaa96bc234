package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Image quality settings per page, keyed by the page's sn.
 */
@Keep
public class QualityExpConfig {
    @SerializedName("quality_exp_config")
    private Map<String, QualityExpPageSnModel> qualityExpConfig;

    @Nullable
    public Map<String, QualityExpPageSnModel> getQualityExpConfig() {
        return qualityExpConfig;
    }
}
