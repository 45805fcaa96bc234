/*
 * Holds the data for one share request and carries it between Android components as a Parcelable.
 * The data is mostly strings, plus a few numbers, flags, string lists and two byte arrays.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A Parcel carries no field names, so the two
 * sequences must change together or every later value lands in the wrong field. thumbnailBytes and
 * imageBytes are never written, so a copy rebuilt from a Parcel has both set to null.
 */
package com.xm.ktt.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareInfo implements Parcelable {
    public String pageSn;
    public String pageName;
    public String title;
    public String desc;
    public String userName;
    public String shareUrl;
    /**
     * writeToParcel does not write this field, so it does not survive a trip through a Parcel.
     */
    public byte[] thumbnailBytes;
    public String thumbnail;
    /**
     * Like thumbnailBytes, this is not written to the Parcel and comes back null on the receiving
     * side.
     */
    public byte[] imageBytes;
    public String singleImagePath;
    /**
     * Has no getter or setter here and is reached through the public field; it is parcelled
     * between enabled and posterUrl.
     */
    public String activityNo;
    /**
     * Starts as an empty list rather than null so the Parcel constructor has a list to read into;
     * setImagePaths may later replace it with the caller's own list.
     */
    public List<String> imagePaths = new ArrayList<>();
    public String momentId;
    public String uin;
    public String labelId;
    public String labelName;
    public int shareScene;
    public String shareToken;
    /**
     * Starts empty for the Parcel constructor to fill; setImageUrls can replace it with any list,
     * including null.
     */
    public List<String> imageUrls = new ArrayList<>();
    public String miniObjectPath;
    public String posterUrl;        // 海报URL
    public String videoThumbnail;   // 视频缩略图URL
    public String videoPath;        // 视频路径
    /**
     * Only toString and the Parcel pair use this field; no accessor here reads or sets it.
     */
    public int specType;
    /**
     * minPrice and maxPrice are parcelled as longs, and nothing here checks that minPrice is not
     * above maxPrice.
     */
    public long minPrice;
    public long maxPrice;
    public boolean groupGoods;
    public String goodsExternalId;
    /**
     * Final, so the list object itself never changes. getGoodsIdList and setGoodsIdList copy
     * entries out and in instead of sharing it, though the public field can still be changed
     * directly.
     */
    public final List<String> goodsIdList = new ArrayList<>();
    public String kttActivityNo;
    public String activityTitle;
    public String activityOwnerName;
    public String activityOwnerUserNo;
    public int ixviLinStatus;
    public String ixviLinActivityNo;

    public boolean enabled;

    public ShareInfo() {
    }

    /**
     * Builds a new list on each call, so changes the caller makes to the result never reach this
     * object.
     */
    public List<String> getGoodsIdList() {
        return new ArrayList<>(goodsIdList);
    }

    /**
     * Replaces the contents in place so the final list stays the same object, and a null argument
     * leaves it empty. For example, passing [a, b] when it holds [c] leaves [a, b], and later
     * changes to the argument do not show up here.
     */
    public void setGoodsIdList(List<String> goodsIdList) {
        this.goodsIdList.clear();
        if (goodsIdList != null) {
            this.goodsIdList.addAll(goodsIdList);
        }
    }

    public void setPageSn(String pageSn) {
        this.pageSn = pageSn;
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public int getShareScene() {
        return shareScene;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setSingleImagePath(String singleImagePath) {
        this.singleImagePath = singleImagePath;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSingleImagePath() {
        return singleImagePath;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getUin() {
        return uin;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getUserName() {
        return userName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public boolean isGroupGoods() {
        return groupGoods;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setActivityOwnerName(String activityOwnerName) {
        this.activityOwnerName = activityOwnerName;
    }

    public void setActivityOwnerUserNo(String activityOwnerUserNo) {
        this.activityOwnerUserNo = activityOwnerUserNo;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActivityOwnerName() {
        return activityOwnerName;
    }

    public String getActivityOwnerUserNo() {
        return activityOwnerUserNo;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public void setGoodsExternalId(String goodsExternalId) {
        this.goodsExternalId = goodsExternalId;
    }

    public String getGoodsExternalId() {
        return goodsExternalId;
    }

    public void setGroupGoods(boolean groupGoods) {
        this.groupGoods = groupGoods;
    }

    public String getIxviLinActivityNo() {
        return ixviLinActivityNo;
    }

    public void setIxviLinActivityNo(String ixviLinActivityNo) {
        this.ixviLinActivityNo = ixviLinActivityNo;
    }

    public int getIxviLinStatus() {
        return ixviLinStatus;
    }

    /**
     * Returns the held list itself, so adding to the result changes what writeToParcel will send.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setIxviLinStatus(int ixviLinStatus) {
        this.ixviLinStatus = ixviLinStatus;
    }

    public String getKttActivityNo() {
        return kttActivityNo;
    }

    public void setKttActivityNo(String kttActivityNo) {
        this.kttActivityNo = kttActivityNo;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    /**
     * Returns the held list itself, which is null if setImageUrls(null) was called.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public String getMiniObjectPath() {
        return miniObjectPath;
    }

    /**
     * Keeps the caller's list by reference, so the caller's later changes show up here; null is
     * stored as given.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMaxPrice(long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getPageName() {
        return pageName;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public String getPageSn() {
        return pageSn;
    }

    public void setMiniObjectPath(String miniObjectPath) {
        this.miniObjectPath = miniObjectPath;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    /**
     * A non-null list is kept by reference, not copied. A null argument clears whatever list is
     * currently held, and after an earlier call that is the caller's own list.
     */
    public void setImagePaths(List<String> imagePaths) {
        if (imagePaths == null) {
            this.imagePaths.clear();
        } else {
            this.imagePaths = imagePaths;
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Lists most fields for logging but leaves out pageName, enabled, imageUrls, goodsIdList and
     * both byte arrays.
     */
    @Override
    public String toString() {
        return "ShareInfo{pageSn='" + pageSn + "', title='" + title + "', desc='" + desc 
            + "', userName='" + userName + "', shareUrl='" + shareUrl + "', thumbnail='" + thumbnail
            + "', singleImagePath='" + singleImagePath + "', imagePaths=" + imagePaths 
            + ", momentId='" + momentId + "', uin='" + uin + "', labelId='" + labelId 
            + "', labelName='" + labelName + "', shareToken='" + shareToken + "', miniObjectPath='" 
            + miniObjectPath + "', activityNo='" + activityNo + "', posterUrl='" + posterUrl 
            + "', videoThumbnail='" + videoThumbnail + "', videoPath='" + videoPath 
            + "', specType=" + specType + "', minPrice=" + minPrice + "', maxPrice=" + maxPrice 
            + "', isGroupGoods=" + groupGoods + "', shareScene=" + shareScene 
            + "', goodsExternalId=" + goodsExternalId + "', kttActivityNo=" + kttActivityNo 
            + "', activityOwnerUserNo=" + activityOwnerUserNo + "', activityTitle=" + activityTitle 
            + "', activityOwnerName=" + activityOwnerName + "', ixviLinStatus=" + ixviLinStatus 
            + "', ixviLinActivityNo=" + ixviLinActivityNo + "'}";
    }

    /**
     * flags is not consulted. Each value uses a type-specific write, and the constructor must use
     * the matching read at the same position: writeInt with readInt, writeLong with readLong,
     * writeByte with readByte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageSn);
        dest.writeString(pageName);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(userName);
        dest.writeString(shareUrl);
        dest.writeString(thumbnail);
        dest.writeString(singleImagePath);
        // A string list goes out as a count followed by the strings, and readStringList on the
        // receiving side fills the new object's initial list.
        dest.writeStringList(imagePaths);
        dest.writeString(momentId);
        // shareScene sits between momentId and uin in the stream rather than next to the other
        // ints, so its read must stay at that same place.
        dest.writeInt(shareScene);
        dest.writeString(uin);
        dest.writeString(labelId);
        dest.writeString(labelName);
        dest.writeString(shareToken);
        dest.writeStringList(imageUrls);
        dest.writeString(miniObjectPath);
        // A boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeString(activityNo);
        dest.writeString(posterUrl);
        dest.writeString(videoThumbnail);
        dest.writeString(videoPath);
        dest.writeInt(specType);
        dest.writeLong(minPrice);
        dest.writeLong(maxPrice);
        dest.writeByte((byte)(groupGoods ? 1 : 0));
        dest.writeString(goodsExternalId);
        dest.writeStringList(goodsIdList);
        dest.writeString(kttActivityNo);
        dest.writeString(activityTitle);
        dest.writeString(activityOwnerUserNo);
        dest.writeString(activityOwnerName);
        dest.writeInt(ixviLinStatus);
        dest.writeString(ixviLinActivityNo);
    }

    /**
     * Runs the reads in exactly the order of the writes. One missing or extra read shifts every
     * value after it, for example putting a title into desc.
     */
    public ShareInfo(Parcel in) {
        pageSn = in.readString();
        pageName = in.readString();
        title = in.readString();
        desc = in.readString();
        userName = in.readString();
        shareUrl = in.readString();
        thumbnail = in.readString();
        singleImagePath = in.readString();
        // Reads into the list made by the field initializer rather than assigning a new one.
        in.readStringList(imagePaths);
        momentId = in.readString();
        shareScene = in.readInt();
        uin = in.readString();
        labelId = in.readString();
        labelName = in.readString();
        shareToken = in.readString();
        in.readStringList(imageUrls);
        miniObjectPath = in.readString();
        // Only a byte of 1 reads as true; any other value gives false.
        enabled = in.readByte() == 1;
        activityNo = in.readString();
        posterUrl = in.readString();
        videoThumbnail = in.readString();
        videoPath = in.readString();
        specType = in.readInt();
        minPrice = in.readLong();
        maxPrice = in.readLong();
        groupGoods = in.readByte() == 1;
        goodsExternalId = in.readString();
        // goodsIdList is final, so it can only be filled in place like this.
        in.readStringList(goodsIdList);
        kttActivityNo = in.readString();
        activityTitle = in.readString();
        activityOwnerUserNo = in.readString();
        activityOwnerName = in.readString();
        ixviLinStatus = in.readInt();
        ixviLinActivityNo = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild one instance and newArray to make arrays of
     * them; Parcelable requires the name CREATOR.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
