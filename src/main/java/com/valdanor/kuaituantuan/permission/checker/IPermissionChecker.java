/*
 * Declares checks that each take a Context and report an int status for one device permission or
 * setting, from background running to the security center; Permission is an empty marker
 * annotation kept only in source.
 */
package com.valdanor.kuaituantuan.permission.checker;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPermissionChecker {

    int checkBackgroundRun(Context context);

    int checkNotification(Context context);

    int checkAutoStart(Context context);

    int checkRecentApp(Context context);

    int checkWifiConnect(Context context);

    int checkBatteryOptimization(Context context);

    int checkNotificationListener(Context context);

    int checkSecurityCenter(Context context);

    @Retention(RetentionPolicy.SOURCE)
    @interface Permission {
    }
}
