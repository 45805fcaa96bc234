/*
 * Represents one tab of effect materials read from JSON: its id, title, icon, flags, material list
 * and a has_more flag. Equality and hashing depend on the tab id only.
 */
package com.valdanor.pinduoduo.effectservice.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEffectTabData {
    @SerializedName("tab_id")
    public long tabId;
    @SerializedName("title")
    public String title;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("active")
    public boolean active;
    @SerializedName("needTrigger")
    public boolean needTrigger;
    @SerializedName("popup")
    public boolean popup;

    @SerializedName("materials")
    public List<VideoEffectData> materials;

    @SerializedName("has_more")
    public boolean hasMore;

    public VideoEffectTabData() {
    }

    /**
     * Two tabs with tabId 7 but different titles or material lists are equal. Because classes are
     * compared with getClass, a subclass instance never equals a plain instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoEffectTabData that = (VideoEffectTabData) o;

        return tabId == that.tabId;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<VideoEffectData> getMaterials() {
        return materials;
    }

    public long getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Hashes the decimal text of tabId, so equal ids give equal hashes as equals requires; tabId 7
     * hashes as the string "7".
     */
    @Override
    public int hashCode() {
        return String.valueOf(tabId).hashCode();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isNeedTrigger() {
        return needTrigger;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Keeps the given list reference, so later changes through either reference are seen by both.
     */
    public void setMaterials(List<VideoEffectData> materials) {
        this.materials = materials;
    }

    public void setNeedTrigger(boolean needTrigger) {
        this.needTrigger = needTrigger;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
