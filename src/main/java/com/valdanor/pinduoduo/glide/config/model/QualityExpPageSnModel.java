package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Image quality settings of one page: the quality per share of the screen an image covers, and
 * the increment per quality bucket. A missing value is null.
 */
@Keep
public class QualityExpPageSnModel {
    @SerializedName("full_screen_quality")
    private Integer fullScreenQuality;
    @SerializedName("half_screen_quality")
    private Integer halfScreenQuality;
    @SerializedName("third_screen_quality")
    private Integer thirdScreenQuality;
    @SerializedName("quarter_screen_quality")
    private Integer quarterScreenQuality;
    @SerializedName("50_low_quality_increment")
    private Integer lowQualityIncrement;
    @SerializedName("60_medium_quality_increment")
    private Integer mediumQualityIncrement;
    @SerializedName("70_high_quality_increment")
    private Integer highQualityIncrement;
    @SerializedName("80_over_high_quality_increment")
    private Integer overHighQualityIncrement;

    @Nullable
    public Integer getFullScreenQuality() {
        return fullScreenQuality;
    }

    @Nullable
    public Integer getHalfScreenQuality() {
        return halfScreenQuality;
    }

    @Nullable
    public Integer getThirdScreenQuality() {
        return thirdScreenQuality;
    }

    @Nullable
    public Integer getQuarterScreenQuality() {
        return quarterScreenQuality;
    }

    @Nullable
    public Integer getLowQualityIncrement() {
        return lowQualityIncrement;
    }

    @Nullable
    public Integer getMediumQualityIncrement() {
        return mediumQualityIncrement;
    }

    @Nullable
    public Integer getHighQualityIncrement() {
        return highQualityIncrement;
    }

    @Nullable
    public Integer getOverHighQualityIncrement() {
        return overHighQualityIncrement;
    }
}
