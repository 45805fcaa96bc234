/*
 * Routes requests for system settings pages to one ROM-specific handler, picked once when the
 * single shared instance is built. Callers ask it to open a page by SettingType, whether a page is
 * supported, and which label and GIF address go with a PermissionType. Each call is passed
 * straight to the handler, so every answer depends on the ROM detected at construction.
 */
package com.valdanor.kuaituantuan.permission.settings;

import android.content.Context;
import android.content.Intent;

import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import app.permission2.BasePermissionSetting;
import app.permission2.HuaweiPermissionSetting;
import app.permission2.MeizuPermissionSetting;
import app.permission2.OppoPermissionSetting;
import app.permission2.PermissionSetting;
import app.permission2.SamsungPermissionSetting;
import app.permission2.VivoPermissionSetting;
import app.permission2.XiaomiPermissionSetting;

public class PermissionSettingsManager {
    /**
     * Assigned in every constructor branch, so the methods below read it without a null check; it
     * is public and shared through the single instance.
     */
    public PermissionSetting handler;

    /**
     * Returns false for null and for types with no branch here, such as
     * NOTIFICATION_CHANNEL_SETTING and POWER_SETTING. AUTO_START, SECURITY_CENTER_APP and
     * NOTIFICATION_LISTENER return the handler's result, and BATTERY_OPTIMIZATIONS_IGNORE whether
     * its page was started. The other branches return true after the handler call.
     */
    public boolean openSettingPage(Context context, SettingType actionType) {
        if (actionType == null) {
            return false;
        }
        if (actionType == SettingType.HOMEPAGE) {
            handler.forwardSystemSetting(context);
            return true;
        }
        if (actionType == SettingType.AUTO_START) {
            return handler.forwardAutoStartSetting(context);
        }
        if (actionType == SettingType.NOTIFICATION_SETTING) {
            handler.forwardNotificationSetting(context);
            return true;
        }
        if (actionType == SettingType.BACKGROUND_RUN_SETTING) {
            handler.forwardBackgroundRunSetting(context);
            return true;
        }
        if (actionType == SettingType.RECENT_APP) {
            handler.showRecentApp(context);
            return true;
        }
        if (actionType == SettingType.WIFI_SETTING) {
            handler.forwardWifiSetting(context);
            return true;
        }
        if (actionType == SettingType.SECURITY_CENTER_APP) {
            return handler.forwardSecurityCenter(context);
        }
        if (actionType == SettingType.APP_DETAIL) {
            handler.forwardAppDetail(context);
            return true;
        }
        if (actionType == SettingType.BATTERY_OPTIMIZATIONS_IGNORE) {
            // The && short-circuits, so the page is not started when the handler reports no
            // support; the cast assumes the handler is a BasePermissionSetting, and any other type
            // throws ClassCastException.
            return handler.isSupported(context) && ((BasePermissionSetting) handler).startActivityInternal(context,
                    new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
        }
        if (actionType == SettingType.NOTIFICATION_LISTENER) {
            return handler.forwardNotificationListenerSetting(context);
        }
        if (actionType == SettingType.APP_PERMISSION_MANAGE) {
            handler.forwardAppPermissionManage(context);
            return true;
        }
        // Shares the permission-management page with APP_PERMISSION_MANAGE, so both types open the
        // same screen.
        if (actionType == SettingType.PERMISSION_LAUNCH_APP_IN_BG) {
            handler.forwardAppPermissionManage(context);
            return true;
        }
        return false;
    }

    /**
     * The JVM initialises this holder class on its first use, which creates INSTANCE lazily and
     * only once, without explicit locking.
     */
    public static class InstanceHolder {
        public static final PermissionSettingsManager INSTANCE = new PermissionSettingsManager();

        public static PermissionSettingsManager getInstance() {
            return INSTANCE;
        }
    }

    public static PermissionSettingsManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public PermissionSettingsManager() {
        // Checks run in this order and the first match wins, so a device for which several checks
        // hold gets the handler of the earliest one.
        if(RomOsUtil.isOppoOrRealme()) {
            handler = new OppoPermissionSetting();
        } else if(RomOsUtil.isVivoOrBbk()) {
            handler = new VivoPermissionSetting();
        } else if(RomOsUtil.isEmui()) {
            handler = new HuaweiPermissionSetting();
        } else if(RomOsUtil.isMiui()) {
            handler = new XiaomiPermissionSetting();
        } else if(RomOsUtil.isFlyme()) {
            handler = new MeizuPermissionSetting();
        } else if(RomOsUtil.isSamsung()) {
            handler = new SamsungPermissionSetting();
        } else {
            // 其他 ROM 使用默认处理，并移除不支持的设置项
            handler = new BasePermissionSetting();
            // These removals go through a static method of BasePermissionSetting and run only on
            // this fallback path.
            BasePermissionSetting.removeSupportedSetting(SettingType.BACKGROUND_RUN_SETTING);
            BasePermissionSetting.removeSupportedSetting(SettingType.AUTO_START);
            BasePermissionSetting.removeSupportedSetting(SettingType.SECURITY_CENTER_APP);
        }
    }

    public String getPermissionDesc(PermissionType type) {
        return handler.getPermissionLabel(type);
    }

    public String getPermissionImageUrl(PermissionType type) {
        return handler.getGifUrl(type);
    }

    /**
     * Used by PermissionEntity.isSupportJump to decide whether a guide row can jump to its page.
     */
    public boolean isSettingSupported(Context context, SettingType type) {
        return handler.isSettingSupported(context, type);
    }
}
