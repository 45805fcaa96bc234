/*
 * Gson-mapped switch that decides whether group-buy goods use GIFs, based on a flag and the device
 * SDK level.
 */
package com.xm.kuaituantuan.groupbuy;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class GroupBuyGoodsGifExpConfig {

    @SerializedName("enable_gif")
    public boolean enableGif = true;

    @SerializedName("min_sdk_version")
    public int minSdkVersion = 28;

    /**
     * Strictly greater than: with the default of 28, SDK 28 returns false and SDK 29 returns true.
     */
    public boolean shouldUseGif() {
        return enableGif && Build.VERSION.SDK_INT > minSdkVersion;
    }

    @Override
    public String toString() {
        return "GroupBuyGoodsGifExpConfig{" +
                "enableGif=" + enableGif +
                ", minSdkVersion=" + minSdkVersion +
                '}';
    }
}
