/*
 * Describes one effect material read by Gson from JSON, plus stickerPath and effectMaterialType,
 * which are set through setters. The effect_resource string is itself JSON and is parsed into an
 * EffectResource on each call to getEffectResource, which both getOpacity and the exclude-data
 * builder call. getConfigInfoStr fills the excludeData map from the material type, tab, paster
 * type and interaction data, then returns the map as JSON, so setEffectMaterialType must run first
 * for those entries to appear.
 */
package com.valdanor.pinduoduo.effectservice.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import app.effect2.Foundations;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class VideoEffectData {

    /**
     * Material categories stored in effectMaterialType; its default of -1 means no category has
     * been set.
     */
    public static final int EffectMaterialType_Common = 0;
    public static final int EffectMaterialType_Gesture = 1; // 手势素材
    public static final int EffectMaterialType_Gift = 2; // 送礼素材
    private static final String TAG = "effect.effectservice.VideoEffectData";
    @SerializedName("resource_url")
    private String resourceUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("paster_type")
    private int pasterType;
    @SerializedName("tab_id")
    private long tabId;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("id")
    private int id;
    /**
     * Gson accepts either the snake_case or the camelCase key when reading, and writes the first
     * name.
     */
    @SerializedName(value = "preview_url264", alternate = "previewUrl264")
    @Nullable
    private String previewUrl264;
    @SerializedName(value = "preview_url265", alternate = "previewUrl265")
    @Nullable
    private Object previewUrl265;
    @SerializedName("file_folder")
    private String fileFolder;
    @SerializedName("static_time_stamp")
    private double staticTimeStamp;
    @SerializedName("tips")
    @NonNull
    private String tips = "";
    @SerializedName("tags")
    @Nullable
    private List<Tag> tagList;
    @SerializedName("if_face")
    public boolean ifFace;
    @SerializedName("selected")
    public boolean selected = false;
    @SerializedName("opacity")
    public float opacity;
    @SerializedName("start_tip")
    public String startTip;
    @SerializedName("none_face_tip")
    public String noneFaceTip;
    @SerializedName("open_mouth_tip")
    public String openMouthTip;
    @SerializedName("show_face_tip")
    public String showFaceTip;
    /**
     * Raw map, so values of mixed types (numbers and InteractData) can share it. It may arrive
     * from JSON or be created by getConfigInfoStr.
     */
    @SerializedName("exclude_data")
    public Map excludeData;
    @SerializedName("recommend_min_cnt")
    private int minCnt;
    @SerializedName("recommend_max_cnt")
    private int maxCnt;
    @SerializedName("optimal_cnt")
    private int optimalCnt;

    @Expose(deserialize = false, serialize = false)
    @Nullable
    private String stickerPath;
    @Expose(deserialize = false, serialize = false)
    private int effectMaterialType = -1;

    @SerializedName("music_info")
    public VideoMusicInfo musicInfo;
    @SerializedName("thumbnail_url")
    @Nullable
    public String thumbnail_url;
    @SerializedName("localResourcePath")
    private String localResourcePath;
    @SerializedName("effect_resource")
    public String effect_resource;
    @SerializedName("head_url")
    public String headUrl;

    public VideoEffectData() {
    }

    /**
     * Needs a non-null excludeData. if_exclude is 0 for gift (type 2) and gesture (type 1)
     * material and 1 for anything else, such as common type 0. The interact entry is added only
     * when effect_resource parses to a resource whose interaction data is non-null.
     */
    private void putExcludeData() {
        excludeData.put("category", effectMaterialType);
        excludeData.put("tab_id", tabId);
        excludeData.put("paster_type", pasterType);
        excludeData.put("if_exclude",
                effectMaterialType == VideoEffectData.EffectMaterialType_Gift ? 0 :
                        (effectMaterialType == VideoEffectData.EffectMaterialType_Gesture ? 0 : 1));
        EffectResource resource = getEffectResource();
        if (resource != null && resource.interactData != null) {
            excludeData.put("interact", resource.interactData);
        }
    }

    /**
     * With no map and a negative type, the result is an empty string. With no map and a type of 0
     * or more, a new map is built. An existing map is filled only for a type above 0 whose map
     * still lacks "category", so type 0 leaves a received map as it is, and a later type change
     * does not rewrite entries already there.
     */
    public String getConfigInfoStr() {
        if (this.excludeData == null) {
            if (effectMaterialType < 0) {
                return "";
            }
            this.excludeData = new HashMap();
            putExcludeData();
        } else {
            if (this.effectMaterialType > 0 && excludeData.get("category") == null) {
                putExcludeData();
            }
        }
        return JsonUtils2.toJson(excludeData);
    }

    /**
     * An empty or null string yields null. Changes to the returned object are never written back
     * into effect_resource.
     */
    @Nullable
    public EffectResource getEffectResource() {
        if (TextUtils.isEmpty(effect_resource)) {
            return null;
        }
        return JsonUtils2.fromJson(effect_resource, EffectResource.class);
    }

    /**
     * A style_effect intensity takes priority over the top-level opacity; the lut and makeup
     * variants are not consulted.
     */
    public float getOpacity() {
        EffectResource effectResource = getEffectResource();
        if (effectResource != null && effectResource.styleEffect != null) {
            return effectResource.styleEffect.intensity;
        }
        return opacity;
    }

    /**
     * Only direct entries of the folder are checked for music.mp3. If the folder cannot be listed,
     * the exception is reported and false is returned.
     */
    public boolean isMagicEffect(String folderPath) {
        try {
            File file = new File(folderPath);
            for (String name : file.list()) {
                if (TextUtils.equals("music.mp3", name)) {
                    Foundations.foundation().LOG().i(TAG, "isMagicEffect() called name = " + getTitle());
                    return true;
                }
            }
        } catch (Exception e) {
            Foundations.foundation().EXCEPTION().reportException(e);
        }
        return false;
    }

    public int getEffectMaterialType() {
        return effectMaterialType;
    }

    public Map getExcludeData() {
        return excludeData;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public boolean getIfFace() {
        return ifFace;
    }

    @Nullable
    public String getLocalResourcePath() {
        return localResourcePath;
    }

    public int getPasterType() {
        return pasterType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public double getStaticTimeStamp() {
        return staticTimeStamp;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public long getTabId() {
        return tabId;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setEffectMaterialType(int effectMaterialType) {
        this.effectMaterialType = effectMaterialType;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfFace(boolean ifFace) {
        this.ifFace = ifFace;
    }

    public void setLocalResourcePath(@Nullable String localResourcePath) {
        this.localResourcePath = localResourcePath;
    }

    public void setPasterType(int pasterType) {
        this.pasterType = pasterType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setStaticTimeStamp(double staticTimeStamp) {
        this.staticTimeStamp = staticTimeStamp;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setThumbnailUrl(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Keep
    public static final class Tag implements Serializable {
        public Tag() {
        }

        @SerializedName("tag_title")
        @Nullable
        private String title;

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }
}
