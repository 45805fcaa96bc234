/*
 * Stand-in for the Honor push SDK's client (not served by any registry). This device has no
 * Honor push service: checkSupportHonorPush is false, and token calls fail with code 8001002
 * (service not available).
 */
package com.hihonor.push.sdk;

import android.content.Context;

public final class HonorPushClient {
    private static final int NOT_AVAILABLE = 8001002;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE, "Honor push is not available");
        }
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE, "Honor push is not available");
        }
    }
}
