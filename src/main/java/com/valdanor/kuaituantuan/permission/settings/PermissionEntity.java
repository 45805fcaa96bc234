/*
 * Holds one row of the permission guide: a key, a title and the key of the setting page it opens,
 * plus optional text, image and jump data. Rows sort by key. isSupportJump maps the setting key to
 * a SettingType and asks the shared PermissionSettingsManager whether that page exists on this
 * device.
 */
package com.valdanor.kuaituantuan.permission.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PermissionEntity implements Comparable<PermissionEntity>, Serializable {
    private String key;
    private String title;
    private String desc;
    /**
     * Key of a SettingType, read back through SettingType.fromKey in isSupportJump.
     */
    private String settingType;
    private String imageUrl;
    /**
     * No method here sets this field or the ones after it up to jumpUrl, so an entity built by the
     * constructor returns null for them and 0 for metricId.
     */
    private String pkgName;
    private String clsName;
    private String action;
    private String pageElSn;
    private long metricId;
    private String channelId;
    private String jumpUrl;

    public PermissionEntity(String key, String title, String settingType) {
        this.key = key;
        this.title = title;
        this.settingType = settingType;
    }

    /**
     * False when the setting key matches no SettingType, including a null key, and otherwise the
     * handler's answer; for example "power_setting" resolves to POWER_SETTING, which is then
     * checked against the device's handler.
     */
    public boolean isSupportJump(Context context) {
        final SettingType type = SettingType.fromKey(getSettingType());
        if (type != null && PermissionSettingsManager.getInstance().isSettingSupported(context, type)) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull PermissionEntity permissionEntity) {
        // Orders by key ascending, with a null key before any non-null one; a null argument ranks
        // below this entity, so the result is 1.
        if (permissionEntity == null) {
            return 1;
        }
        final String srcKey = permissionEntity.getKey();
        final String dstKey = this.key;
        if (this.key == null
                && srcKey == null) {
            return 0;
        } else if (this.key == null
                && srcKey != null) {
            return -1;
        } else if (this.key != null
                && srcKey == null) {
            return 1;
        }
        // Both keys are non-null here, and String.compareTo is lexicographic, so "auto_start"
        // against "background_run" gives a negative result and sorts first.
        return dstKey.compareTo(srcKey);
    }

    public String getAction() {
        return action;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClsName() {
        return clsName;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getKey() {
        return key;
    }

    public long getMetricId() {
        return metricId;
    }

    public String getPageElSn() {
        return pageElSn;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSettingType() {
        return settingType;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "PermissionEntity{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", settingType='" + settingType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", clsName='" + clsName + '\'' +
                ", action='" + action + '\'' +
                ", pageElSn='" + pageElSn + '\'' +
                ", metricId='" + metricId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
