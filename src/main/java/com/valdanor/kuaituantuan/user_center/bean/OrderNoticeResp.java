/*
 * Gson model of an order notice with a description and an image list, plus getters and hasData,
 * which decides whether there is anything to show.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;

import java.util.List;

@Keep
public class OrderNoticeResp {
    @SerializedName("description")
    public String description;
    @SerializedName("image_list")
    public List<String> imageList;

    public String getDescription() {
        return description;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * True when the description is non-empty or CollectionUtils2 reports the image list non-empty;
     * for example, description "abc" gives true whatever the list holds.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(description) || !CollectionUtils2.isEmpty(imageList);
    }

    @Override
    public String toString() {
        return "OrderNoticeResp{" +
            "description='" + description + '\'' +
            ", imageList=" + imageList +
            '}';
    }
}
