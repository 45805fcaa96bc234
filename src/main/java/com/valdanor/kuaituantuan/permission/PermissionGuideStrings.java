package com.valdanor.kuaituantuan.permission;

/**
 * Strings of the permission guide page and the per-vendor setting labels.
 */
public final class PermissionGuideStrings {
    public static final int default_title = R.string.core_permission_default_title;
    public static final int launch_in_background_title = R.string.core_permission_launch_in_background_title;
    public static final int background_run_title = R.string.core_permission_background_run_title;
    public static final int auto_start_title = R.string.core_permission_auto_start_title;
    public static final int recent_app_title = R.string.core_permission_recent_app_title;

    public static final int huaweiRecentAppLabel = R.string.core_permission_huawei_recent_app;
    public static final int huaweiBackgroundRunLabel = R.string.core_permission_huawei_background_run;
    public static final int huaweiAutoStartLabel = R.string.core_permission_huawei_auto_start;
    public static final int vivoRecentAppLabel = R.string.core_permission_vivo_recent_app;
    public static final int vivoBackgroundRunLabel = R.string.core_permission_vivo_background_run;
    public static final int xiaomiRecentAppLabel = R.string.core_permission_xiaomi_recent_app;
    public static final int xiaomiBackgroundRunLabel = R.string.core_permission_xiaomi_background_run;
    public static final int xiaomiLaunchAppInBgLabel = R.string.core_permission_xiaomi_launch_in_bg;
    public static final int xiaomiAutoStartLabel = R.string.core_permission_xiaomi_auto_start;
    public static final int oppoRecentAppLabel = R.string.core_permission_oppo_recent_app;
    public static final int oppoBackgroundRunLabel = R.string.core_permission_oppo_background_run;

    public static final int storageTitle = R.string.core_permission_storage_title;
    public static final int storageContent = R.string.core_permission_storage_content;
    public static final int cameraTitle = R.string.core_permission_camera_title;
    public static final int cameraContent = R.string.core_permission_camera_content;
    public static final int microphoneTitle = R.string.core_permission_microphone_title;
    public static final int microphoneContent = R.string.core_permission_microphone_content;
    public static final int locationTitle = R.string.core_permission_location_title;
    public static final int locationContent = R.string.core_permission_location_content;

    private PermissionGuideStrings() {
    }
}
