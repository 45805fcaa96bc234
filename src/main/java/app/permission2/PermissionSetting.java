/*
 * Contract that each device-specific forwarder implements: label and GIF lookups for the guide UI,
 * forward methods that open a settings screen, and isSettingSupported to ask before forwarding.
 * Forwarders returning boolean report whether a screen launched so callers can chain fallbacks;
 * void ones deal with failure themselves.
 */
package app.permission2;

import android.content.Context;

import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.SettingType;

public interface PermissionSetting {

    // 判断当前系统是否支持
    boolean isSupported(Context context);

    // 获取对应权限名称信息
    String getPermissionLabel(PermissionType type);

    /**
     * Gives the address of a guide animation for the type; the shown implementations return an
     * empty string when there is none.
     */
    String getGifUrl(PermissionType permissionType);

    // 转发到系统设置
    void forwardSystemSetting(Context context);

    // 转发到Wi-Fi设置
    void forwardWifiSetting(Context context);
    // 转发到应用详情
    void forwardAppDetail(Context context);

    // 转发到应用权限管理界面
    void forwardAppPermissionManage(Context context);

    // 转发到安全中心
    boolean forwardSecurityCenter(Context context);

    // 转发到通知监听授权页
    boolean forwardNotificationListenerSetting(Context context);

    // 转发到应用通知设置
    void forwardNotificationSetting(Context context);

    // 转发到后台运行设置界面
    void forwardBackgroundRunSetting(Context context);

    // 转发到自启动设置界面
    boolean forwardAutoStartSetting(Context context);

    // 显示后台应用
    void showRecentApp(Context context);

    // 判断是否支持设置页面转发
    boolean isSettingSupported(Context context, SettingType settingType);

}
