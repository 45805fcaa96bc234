/*
 * Stand-in for the QQ open SDK's entry (not served by any registry). QQ is not installed here, so
 * a result handed back from QQ is reported to the listener as a cancelled share.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public final class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return listener != null;
    }
}
