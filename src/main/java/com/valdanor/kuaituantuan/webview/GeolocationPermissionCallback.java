package com.valdanor.kuaituantuan.webview;

import android.webkit.GeolocationPermissions;

import app.activityresult.ActivityResultHelper;

public final class GeolocationPermissionCallback implements ActivityResultHelper.PermissionCallback {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationPermissionCallback(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }
}
