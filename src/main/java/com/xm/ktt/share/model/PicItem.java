/*
 * Describes one picked media item, an image or a video, and carries it between components as a
 * Parcelable. One object holds both local data (uri, localPath, previewPath) and upload results
 * (uploadUrl, objectKey, fileId, mediaId), along with selection and ordering state. writeToParcel
 * and the Parcel constructor move all twelve fields in one shared order that both must keep.
 */
package com.xm.ktt.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PicItem implements Parcelable {
    public String objectKey;
    public String fileId;
    public Uri uri;
    public String localPath;
    public String mediaId;
    public boolean checked = false;
    /**
     * Stays -1 until setPosition or the Parcel constructor gives it a value.
     */
    public int position = -1;
    @PicType
    public int picType = 0; // 图片或视频
    public String uploadUrl;
    public boolean cover = false;
    /**
     * Stays -1 until set, the same as position.
     */
    public int sortOrder = -1;
    public String previewPath;

    public PicItem() {
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    /**
     * Writes uri first and passes the same flags on to it, then the rest in a fixed order. The
     * constructor reads back in exactly this order, so any new field must be added at matching
     * places in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(localPath);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeInt(position);
        dest.writeInt(picType);
        dest.writeString(uploadUrl);
        dest.writeByte(cover ? (byte) 1 : (byte) 0);
        dest.writeInt(sortOrder);
        dest.writeString(previewPath);
        dest.writeString(objectKey);
        dest.writeString(fileId);
        dest.writeString(mediaId);
    }

    public PicItem(Parcel in) {
        // Reads with Uri's class loader so the parcelled Uri's class can be found when the object
        // is rebuilt.
        uri = in.readParcelable(Uri.class.getClassLoader());
        localPath = in.readString();
        // Booleans were written as 1 or 0, and only 1 reads back as true.
        checked = in.readByte() == 1;
        position = in.readInt();
        picType = in.readInt();
        uploadUrl = in.readString();
        cover = in.readByte() == 1;
        sortOrder = in.readInt();
        previewPath = in.readString();
        objectKey = in.readString();
        fileId = in.readString();
        mediaId = in.readString();
    }


    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPicType(@PicType int picType) {
        this.picType = picType;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileId() {
        return fileId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    @PicType
    public int getPicType() {
        return picType;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * True only when picType is 1. Any other value, including the default 0, counts as not a
     * video.
     */
    public boolean isVideo() {
        return picType == 1;
    }

    public boolean isCover() {
        return cover;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
    /**
     * The framework uses createFromParcel to rebuild an item and newArray to size arrays;
     * Parcelable requires this field name.
     */
    public static final Parcelable.Creator<PicItem> CREATOR = new Parcelable.Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel source) {
            return new PicItem(source);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };

    /**
     * Declares no members, so on its own it does not limit which ints picType may take.
     */
    public @interface PicType {
    }
}
