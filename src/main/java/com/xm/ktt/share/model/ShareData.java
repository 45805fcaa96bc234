/*
 * Carries the content of one share between components as a Parcelable: text, links, image and
 * video references and a shareable flag. writeToParcel and the Parcel constructor move the fields
 * in one fixed order that both must follow. posterBytes and rawImage are not part of that stream,
 * so they are null in any instance rebuilt from a Parcel. multiImagePaths is final and is only
 * filled in place, by its setter and by the Parcel constructor.
 */
package com.xm.ktt.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareData implements Parcelable {
    public String pageSn;
    public String title;
    public String desc;
    public String userName;
    public String thumbnailUrl; // 缩略图URL
    public String shareUrl; // 分享链接
    public String imageUrl; // 分享图片URL
    public String miniObjectPath;
    public boolean shareable;
    /**
     * Begins empty so the Parcel constructor has a list to read into.
     */
    public final List<String> multiImagePaths = new ArrayList<>();
    public String videoUrl;
    public byte[] posterBytes;
    public byte[] rawImage;

    public ShareData() {

    }

    public String getDesc() {
        return desc;
    }

    public byte[] getPosterBytes() {
        return posterBytes;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    public String getMiniObjectPath() {
        return miniObjectPath;
    }
    /**
     * Returns the live list, not a copy, so callers can change its contents directly.
     */
    public List<String> getMultiImagePaths() {
        return multiImagePaths;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public byte[] getRawImage() {
        return rawImage;
    }
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    public String getTitle() {
        return title;
    }
    public String getUserName() {
        return userName;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public boolean isShareable() {
        return shareable;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setPosterBytes(byte[] posterBytes) {
        this.posterBytes = posterBytes;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMiniObjectPath(String miniObjectPath) {
        this.miniObjectPath = miniObjectPath;
    }
    /**
     * Copies entries into the existing list rather than keeping the argument, so later changes to
     * the argument do not show up here; null leaves it empty. Passing [x] when it holds [a, b]
     * leaves [x].
     */
    public void setMultiImagePaths(List<String> list) {
        multiImagePaths.clear();
        if (list == null) return;
        multiImagePaths.addAll(list);
    }

    public void setPageSn(String value) {
        pageSn = value;
    }

    public void setRawImage(byte[] value) {
        rawImage = value;
    }

    public void setShareUrl(String value) {
        shareUrl = value;
    }

    public void setThumbnailUrl(String value) {
        thumbnailUrl = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setUserName(String value) {
        userName = value;
    }

    public void setVideoUrl(String value) {
        videoUrl = value;
    }

    public void setShareable(boolean value) {
        shareable = value;
    }

    /**
     * Leaves out shareable, posterBytes and rawImage.
     */
    @Override
    public String toString() {
        return "ShareData{pageSn='" + pageSn + "', title='" + title
                + "', desc='" + desc + "', userName='" + userName + "', thumbnailUrl='" + thumbnailUrl
                + "', shareUrl='" + shareUrl + "', imageUrl='" + imageUrl + "', miniObjectPath='" + miniObjectPath 
                + "', multiImagePaths=" + multiImagePaths + ", videoUrl='" + videoUrl + "'}";
    }

    /**
     * The shareable flag goes out as one byte, 1 or 0, between miniObjectPath and the image list.
     * The constructor must read it at that same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageSn);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(userName);
        dest.writeString(thumbnailUrl);
        dest.writeString(shareUrl);
        dest.writeString(imageUrl);
        dest.writeString(miniObjectPath);
        dest.writeByte((byte)(shareable ? 1 : 0));
        dest.writeStringList(multiImagePaths);
        dest.writeString(videoUrl);
    }

    /**
     * Each read mirrors the write at the same position. Because shareable is read as byte == 1,
     * any other byte gives false.
     */
    public ShareData(Parcel in) {
        pageSn = in.readString();
        title = in.readString();
        desc = in.readString();
        userName = in.readString();
        thumbnailUrl = in.readString();
        shareUrl = in.readString();
        imageUrl = in.readString();
        miniObjectPath = in.readString();
        shareable = in.readByte() == 1;
        // Fills the final list in place, since the field cannot be reassigned.
        in.readStringList(multiImagePaths);
        videoUrl = in.readString();
    }

    /**
     * Used by the framework to rebuild instances and arrays of them; Parcelable requires the name
     * CREATOR.
     */
    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
