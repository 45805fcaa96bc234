/*
 * Hands the result of a runtime location permission request back to a pending WebView geolocation
 * prompt for one origin.
 */
package com.valdanor.kuaituantuan.webview;

import android.content.pm.PackageManager;
import android.webkit.GeolocationPermissions;

import app.activityresult.ActivityResultHelper;

public final class GeolocationPermissionCallback implements ActivityResultHelper.PermissionCallback {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationPermissionCallback(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    /**
     * The page gets the location only when every requested permission was granted; the answer is
     * not remembered.
     */
    @Override
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Starts false for a null or empty result array, so a cancelled request counts as denied;
        // for example {GRANTED, DENIED} stays true after the first element and ends false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
        }
        callback.invoke(origin, granted, false);
    }
}
