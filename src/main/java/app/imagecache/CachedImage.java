/*
 * Gson-mapped record of a cached image's URL, thumbnail width and quality; WebImageRelationCache
 * stores these per shared key and compares them with requests.
 */
package app.imagecache;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CachedImage {

    @NonNull
    @SerializedName("url")
    public String url;

    @SerializedName("thumbnail_width")
    public int thumbnailWidth;

    @SerializedName("quality")
    public int quality;

    public CachedImage(String url, int thumbnailWidth, int quality) {
        this.url = url;
        this.thumbnailWidth = thumbnailWidth;
        this.quality = quality;
    }
}
