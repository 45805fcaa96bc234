/*
 * Gson model for one page of POI search results: an anchor id, a paging cursor, a has-more flag
 * and the entries read from the data key.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 获取到的POI查询数据
 */
@Keep
public class MapSearchPoiResponse {
    @SerializedName("anchor_location_id")
    private long anchorLocationId;
    @SerializedName("cursor")
    private String cursor;
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("data")
    @Nullable
    private List<POIEntity> poiList;

    @NonNull
    public List<POIEntity> getPoiList() {
        // A missing or null data key becomes an empty list stored in the field, so callers never
        // get null and later calls return that same list.
        if (poiList == null) {
            poiList = new ArrayList<>();
        }
        return poiList;
    }

    public long getAnchorLocationId() {
        return anchorLocationId;
    }

    public String getCursor() {
        return cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
