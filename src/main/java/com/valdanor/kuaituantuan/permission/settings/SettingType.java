/*
 * Lists the settings pages the app can open, each with a numeric id from 1 to 14 and a string key,
 * and converts ids or keys back to constants. PermissionEntity stores the key, and
 * PermissionSettingsManager branches on the constant.
 */
package com.valdanor.kuaituantuan.permission.settings;

import android.text.TextUtils;

public enum SettingType {
    HOMEPAGE(1, "homepage"),
    AUTO_START(2, "auto_start"),
    NOTIFICATION_SETTING(3, "notification_setting"),
    BACKGROUND_RUN_SETTING(4, "background_run_setting"),
    RECENT_APP(5, "recent_app"),
    WIFI_SETTING(6, "wifi_setting"),
    SECURITY_CENTER_APP(7, "security_center_app"),
    APP_DETAIL(8, "app_detail"),
    BATTERY_OPTIMIZATIONS_IGNORE(9, "battery_optimizations_ignore"),
    NOTIFICATION_LISTENER(10, "notification_listener"),
    APP_PERMISSION_MANAGE(11, "app_permission_manage"),
    NOTIFICATION_CHANNEL_SETTING(12, "notification_channel_setting"),
    POWER_SETTING(13, "power_setting"),
    PERMISSION_LAUNCH_APP_IN_BG(14, "launch_app_in_background");

    int typeId;
    String typeKey;

    /**
     * No constant uses this constructor, so every constant has a key.
     */
    SettingType(int id) {
        this.typeId = id;
    }

    /**
     * Ids are unique, so at most one constant matches; an id outside 1 to 14, such as 0, gives
     * null.
     */
    public static SettingType fromId(int id) {
        for (SettingType action : SettingType.values()) {
            if (action.typeId == id) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or unknown key; some keys, such as "auto_start", also match a
     * PermissionType key, but the two lookups are separate.
     */
    public static SettingType fromKey(String key) {
        for (SettingType action : SettingType.values()) {
            if (TextUtils.equals(action.typeKey, key)) {
                return action;
            }
        }
        return null;
    }

    SettingType(int id, String key) {
        this.typeId = id;
        this.typeKey = key;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
