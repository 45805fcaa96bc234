/*
 * Gson model for one share-image result, holding an image URL and its share text.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShareImageInfo {
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("share_text")
    public String shareText;
}
