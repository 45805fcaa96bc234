package model;

import com.google.gson.annotations.SerializedName;

public class StickerItem {

    @SerializedName("sticker_id")
    private String stickerId;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getStickerId() {
        return stickerId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
