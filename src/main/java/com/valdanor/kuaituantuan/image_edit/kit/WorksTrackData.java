/*
 * Parcelable and Serializable holder of string tracking fields for one work, plus an int aiType
 * and a string map of extra parameters, with Gson keys taken from the SerializedName annotations.
 * Across a Parcel, fields travel in one fixed order shared by the Parcel constructor and
 * writeToParcel. Equality and hashing look only at workId.
 */
package com.valdanor.kuaituantuan.image_edit.kit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 作品链路参数
 */
public class WorksTrackData implements Parcelable, Serializable {

    @SerializedName("work_id")
    @Nullable
    private String workId;                  // 作品ID
    /**
     * Its JSON key is path_id, not the field name.
     */
    @SerializedName("path_id")
    @Nullable
    private String sourceType;              // 来源类型
    @SerializedName("cut_type")
    @Nullable
    private String cutType;                 // 裁剪类型
    @SerializedName("makeup_value")
    @Nullable
    private String makeupValue;             // 美妆信息
    @SerializedName("mosaic_type")
    @Nullable
    private String mosaicType;              // 马赛克样式
    @SerializedName("select_label_ids")
    @Nullable
    private String selectLabelIds;          // 选择的作品标签列表
    @SerializedName("select_music_id")
    @Nullable
    private String selectMusicId;           // 选择的音乐Id
    @SerializedName("video_time")
    @Nullable
    private String videoDuration;           // 视频时长
    @SerializedName("motion_type")
    @Nullable
    private String motionType;              // 动效类型
    @SerializedName("motion_id")
    @Nullable
    private String motionId;                // 动效id
    @SerializedName("ps_type")
    @Nullable
    private String psType;                  // 后期类型
    @SerializedName("ps_category")
    @Nullable
    private String psCategory;              // 后期分类
    @SerializedName("sticker_type")
    @Nullable
    private String stickerType;             // 贴纸类型
    @SerializedName("url")
    @Nullable
    private String url;
    @SerializedName("ai_type")
    private int aiType;                     // ai类型
    /**
     * Starts empty; getExtraParams returns this same map, so callers can change it.
     */
    @SerializedName("extra_params")
    @NonNull
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Leaves every string null, aiType 0 and extraParams empty.
     */
    public WorksTrackData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * sourceType comes after videoDuration, then aiType, the map, and url last. Changing one
     * method's order without the other misreads every field after the change.
     */
    public WorksTrackData(@NonNull Parcel in) {
        workId = in.readString();
        cutType = in.readString();
        makeupValue = in.readString();
        mosaicType = in.readString();
        motionId = in.readString();
        motionType = in.readString();
        psType = in.readString();
        psCategory = in.readString();
        stickerType = in.readString();
        selectLabelIds = in.readString();
        selectMusicId = in.readString();
        videoDuration = in.readString();
        sourceType = in.readString();
        aiType = in.readInt();
        //noinspection unchecked
        extraParams = in.readHashMap(String.class.getClassLoader());
        url = in.readString();
    }

    /**
     * A repeated key keeps only the last value, e.g. business_id set twice.
     */
    public void addExtraParams(@NonNull String key, @NonNull String value){
        extraParams.put(key, value);
    }

    /**
     * Only workId is compared, with two nulls counting as equal, so records with different data
     * but the same id are equal.
     */
    @Override
    public boolean equals(@Nullable  Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorksTrackData that = (WorksTrackData) o;
        return Objects.equals(workId, that.workId);
    }

    @NonNull
    public static final Creator<WorksTrackData> CREATOR = new Creator<WorksTrackData>() {
        @Override
        public WorksTrackData createFromParcel(@NonNull Parcel in) {
            return new WorksTrackData(in);
        }

        @NonNull
        @Override
        public WorksTrackData[] newArray(int size) {
            return new WorksTrackData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hashes workId alone, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(workId);
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(workId);
        dest.writeString(cutType);
        dest.writeString(makeupValue);
        dest.writeString(mosaicType);
        dest.writeString(motionId);
        dest.writeString(motionType);
        dest.writeString(psType);
        dest.writeString(psCategory);
        dest.writeString(stickerType);
        dest.writeString(selectLabelIds);
        dest.writeString(selectMusicId);
        dest.writeString(videoDuration);
        dest.writeString(sourceType);
        dest.writeInt(aiType);
        dest.writeMap(extraParams);
        dest.writeString(url);
    }

    public int getAiType() {
        return aiType;
    }

    @Nullable
    public String getCutType() {
        return cutType;
    }

    /**
     * Returns the live map, not a copy.
     */
    @NonNull
    public HashMap<String, String> getExtraParams(){
        return extraParams;
    }

    @Nullable
    public String getMakeupValue() {
        return makeupValue;
    }

    @Nullable
    public String getMosaicType() {
        return mosaicType;
    }

    @Nullable
    public String getMotionId() {
        return motionId;
    }

    @Nullable
    public String getMotionType() {
        return motionType;
    }

    @Nullable
    public String getPsCategory() {
        return psCategory;
    }

    @Nullable
    public String getPsType() {
        return psType;
    }

    @Nullable
    public String getSelectLabelIds() {
        return selectLabelIds;
    }

    @Nullable
    public String getSelectMusicId() {
        return selectMusicId;
    }

    @Nullable
    public String getSourceType() {
        return sourceType;
    }

    @Nullable
    public String getStickerType() {
        return stickerType;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getVideoDuration() {
        return videoDuration;
    }

    @Nullable
    public String getWorkId() {
        return workId;
    }

    /**
     * Valid only when workId is neither null nor empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(workId);
    }

    public void setAiType(int aiType) {
        this.aiType = aiType;
    }

    public void setCutType(@Nullable String cutType) {
        this.cutType = cutType;
    }

    public void setMakeupValue(@Nullable String makeupValue) {
        this.makeupValue = makeupValue;
    }

    public void setMosaicType(@Nullable String mosaicType) {
        this.mosaicType = mosaicType;
    }

    public void setMotionId(@Nullable String motionId) {
        this.motionId = motionId;
    }

    public void setMotionType(@Nullable String motionType) {
        this.motionType = motionType;
    }

    public void setPsCategory(@Nullable String psCategory) {
        this.psCategory = psCategory;
    }

    public void setPsType(@Nullable String psType) {
        this.psType = psType;
    }

    public void setSelectLabelIds(@Nullable String selectLabelIds) {
        this.selectLabelIds = selectLabelIds;
    }

    public void setSelectMusicId(@Nullable String selectMusicId) {
        this.selectMusicId = selectMusicId;
    }

    public void setSourceType(@Nullable String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStickerType(@Nullable String stickerType) {
        this.stickerType = stickerType;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public void setVideoDuration(@Nullable String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * workId drives equals and hashCode, so changing it while the object is in a hash-based set or
     * map key makes lookups miss it.
     */
    public void setWorkId(@Nullable String workId) {
        this.workId = workId;
    }
}
