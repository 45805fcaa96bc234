package com.valdanor.pinduoduo.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Hands the outcome of PermissionRequestActivity back to its opener as the activity result
 * ("permissions", "grantResults", "permissionCode", "callbackCode") and closes the activity.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Runtime permissions are asked through the system dialog (the caller checks for API 23).
     */
    public static boolean shouldUseSystemRequest() {
        return true;
    }

    /**
     * Without the system dialog the permission is reported as it stands; a missing one sends the
     * user to the app's settings page to grant it.
     */
    public static void requestFallback(Activity activity, String permission) {
        int state = ContextCompat.checkSelfPermission(activity, permission);
        if (state != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
            }
        }
        Intent request = activity.getIntent();
        finishWith(activity, request.getIntExtra("permissionCode", 0), new String[]{permission},
                new int[]{state}, request.getIntExtra("callbackCode", 0), null);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                    int callbackCode) {
        finishWith(activity, requestCode, permissions, grantResults, callbackCode, null);
    }

    /**
     * Like handleResult, and tells for each permission whether the system would still show its
     * dialog ("shouldShowRationale": false for a denied one means denied for good).
     */
    public static void handleResultAlt(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                       int callbackCode) {
        boolean[] rationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            rationale[i] = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        finishWith(activity, requestCode, permissions, grantResults, callbackCode, rationale);
    }

    private static void finishWith(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                   int callbackCode, boolean[] rationale) {
        Intent data = new Intent();
        data.putExtra("permissions", permissions);
        data.putExtra("grantResults", grantResults);
        data.putExtra("permissionCode", requestCode);
        data.putExtra("callbackCode", callbackCode);
        if (rationale != null) {
            data.putExtra("shouldShowRationale", rationale);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
