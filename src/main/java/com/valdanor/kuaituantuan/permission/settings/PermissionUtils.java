package com.valdanor.kuaituantuan.permission.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valdanor.kuaituantuan.permission.settings.page.PermissionGuideActivity;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Opens the guide that lists the settings still to turn on, with its default title and every
     * item (type GUIDE_MSG).
     */
    public static void showPermissionGuide(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtra("key_permission_type", PermissionType.GUIDE_MSG.getTypeKey());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
