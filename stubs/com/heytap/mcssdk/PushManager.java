/*
 * Stand-in for the OPPO (Heytap) push SDK's manager (not served by any registry). This device has
 * no OPPO push service: isSupportPush is false, and register reports code -2 (not supported).
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class PushManager {
    private static final int NOT_SUPPORTED = -2;
    private static final PushManager INSTANCE = new PushManager();
    private ICallBackResultService pushCallback;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService callback) {
        this.pushCallback = callback;
    }

    public void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            pushCallback = callback;
        }
        if (pushCallback != null) {
            pushCallback.onRegister(NOT_SUPPORTED, null);
        }
    }

    public void unRegister() {
        if (pushCallback != null) {
            pushCallback.onUnRegister(NOT_SUPPORTED);
        }
    }
}
