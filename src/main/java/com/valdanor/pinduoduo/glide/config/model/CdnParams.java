package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One quality and thumbnail width under which a CDN image may already sit in the source cache.
 */
@Keep
public class CdnParams {
    @SerializedName("quality")
    private int quality;
    @SerializedName("thumbnail")
    private int thumbnail;

    public int getQuality() {
        return quality;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
