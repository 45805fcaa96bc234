/*
 * Holds the helper, context and scene of one permission request, so that the result can go back to
 * MetaInfoHelper.onPermissionResult. That method is package-private, so it is reached from this
 * package.
 */
package com.valdanor.kuaituantuan.pddid;

import android.content.Context;

import app.activityresult.ActivityResultHelper;

public final class PermissionResultCallback implements ActivityResultHelper.PermissionCallback {
    public final MetaInfoHelper helper;
    public final Context context;
    public final int scene;

    public PermissionResultCallback(MetaInfoHelper helper, Context context, int scene) {
        this.helper = helper;
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Forwards the arrays unchanged; onPermissionResult reads grantResults[0].
        helper.onPermissionResult(context, scene, permissions, grantResults);
    }
}
