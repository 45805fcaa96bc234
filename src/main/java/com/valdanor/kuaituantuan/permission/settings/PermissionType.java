/*
 * Names the permission topics shown in the guide, each tied to a string key; the keys label
 * PermissionEntity rows and select the handler's text and GIF. fromKey maps a key back to its
 * constant.
 */
package com.valdanor.kuaituantuan.permission.settings;

import android.text.TextUtils;

public enum PermissionType {
    GUIDE_MSG("guide_msg"),
    AUTO_START("auto_start"),
    NOTIFICATION("notification"),
    NOTIFICATION_SWITCH("notification_switch"),
    BACKGROUND_RUN("background_run"),
    /**
     * The key differs from the constant name, so lookups for RECENT_APP must use
     * "multi_task_lock".
     */
    RECENT_APP("multi_task_lock"),
    WIFI_CONNECT_ALWAYS("wifi_connect_always"),
    BATTERY_OPTIMIZATIONS_IGNORE("battery_optimizations_ignore"),
    NOTIFICATION_LISTENER("notification_listener"),
    NOTIFICATION_CHANNEL_SOUND("notification_channel_sound"),
    DND("dnd"),
    PERMISSION_MANAGE("permission_manage"),
    PERMISSION_LAUNCH_APP_IN_BG("launch_app_in_background");

    String typeKey;

    PermissionType(String key) {
        this.typeKey = key;
    }

    /**
     * Linear scan; returns null for an unknown key, and for null since no constant has a null key.
     */
    public static PermissionType fromKey(String key) {
        for (PermissionType type : PermissionType.values()) {
            if (TextUtils.equals(type.typeKey, key)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
