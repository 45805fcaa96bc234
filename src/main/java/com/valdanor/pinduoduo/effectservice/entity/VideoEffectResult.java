package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of materials, and whether more pages follow.
 */
@Keep
public class VideoEffectResult {
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("datas")
    public List<VideoEffectData> datas = new ArrayList<>();

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<VideoEffectData> getDatas() {
        return datas;
    }

    public void setDatas(List<VideoEffectData> datas) {
        this.datas = datas;
    }
}
