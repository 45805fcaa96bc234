/*
 * Holds the quality_exp_config JSON object as a map from string keys to QualityExpPageSnModel
 * entries; @Keep stops shrinking from renaming the field Gson fills.
 */
package com.valdanor.pinduoduo.glide.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.glide.config.model.QualityExpPageSnModel;

import java.util.Map;

@Keep
public class QualityExpConfig {
    @SerializedName("quality_exp_config")
    Map<String, QualityExpPageSnModel> qualityExpConfig;

    public Map<String, QualityExpPageSnModel> getQualityExpConfig() {
        return qualityExpConfig;
    }

    public void setQualityExpConfig(Map<String, QualityExpPageSnModel> qualityExpConfig) {
        this.qualityExpConfig = qualityExpConfig;
    }
}
