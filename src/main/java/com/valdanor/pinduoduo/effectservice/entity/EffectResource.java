/*
 * Holds the effect settings that VideoEffectData keeps as a JSON string in effect_resource and
 * parses into this type through JsonUtils2, with JSON keys mapped by Gson's @SerializedName. Field
 * initializers (needDownload false, expiredTime -1, an empty InteractData) remain when a key is
 * absent. Nested types carry the interaction event and listener lists, external resource entries
 * and style intensities.
 */
package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EffectResource implements Serializable {
    @SerializedName("needDownload")
    @Nullable
    boolean needDownload = false;
    @SerializedName("expiredTime")
    @Nullable
    long expiredTime = -1;
    @SerializedName("interact")
    @Nullable
    public InteractData interactData = new InteractData();
    @SerializedName("style_effect")
    @Nullable
    StyleEffect styleEffect;
    /**
     * The class itself never assigns a list here, so a value can come only from deserialization;
     * getRequireRenderAbility covers the null case.
     */
    @SerializedName("requireRenderAbility")
    @Nullable
    private final List<String> requireRenderAbility = null;
    @SerializedName("external_res_list")
    @Nullable
    private List<ExternalData> external_res_list;

    public EffectResource() {
    }

    /**
     * Returns a fresh empty list when the JSON gave no abilities, so callers can iterate without a
     * null check, but anything added to that empty list is not kept.
     */
    public List<String> getRequireRenderAbility() {
        if (requireRenderAbility == null) {
            return new ArrayList<>();
        }
        return requireRenderAbility;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Unlike getRequireRenderAbility, this passes null through when external_res_list was absent.
     */
    @Nullable
    public List<ExternalData> getExternalResList() {
        return external_res_list;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    /**
     * Prints the whole object, nested types included, as JSON rather than a field summary.
     */
    @NonNull
    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }

    public static class InteractData implements Serializable {
        @SerializedName("events")
        @Nullable
        public List<String> eventList;
        @SerializedName("listeners")
        @Nullable
        public List<String> responseList;

        public InteractData() {
        }

        @Override
        public String toString() {
            return "InteractData{" +
                    "eventList=" + eventList +
                    ", responseList=" + responseList +
                    '}';
        }
    }

    public static class ExternalData implements Serializable {
        public ExternalData() {
        }

        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("min_version")
        @Nullable
        public String min_version;
        @SerializedName("file_list")
        @Nullable
        public List<String> fileList;

        @Override
        @NonNull
        public String toString() {
            return JsonUtils2.toJson(this);
        }
    }

    public static class StyleEffect implements Serializable {
        @SerializedName("intensity")
        public float intensity;
        @SerializedName("lut_intensity")
        float lutIntensity = -1.0f;
        @SerializedName("makeup_intensity")
        float makeupIntensity = -1.0f;

        /**
         * Each getter treats -1.0f as not given and falls back to the shared intensity. For
         * example, intensity 0.8 with no lut_intensity gives 0.8, while makeup_intensity 0.5 gives
         * 0.5. An explicit -1 in the JSON also falls back.
         */
        public float getLutIntensity() {
            return lutIntensity == -1.0f ? intensity : lutIntensity;
        }

        public float getMakeupIntensity() {
            return makeupIntensity == -1.0f ? intensity : makeupIntensity;
        }
    }
}
