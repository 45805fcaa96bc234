/*
 * Adapts OPPO push callbacks to BroadcastPushListener under ChannelType.OPPO, using the Context
 * given at construction for every report. A result code of 0 means success for both register and
 * unregister. Any other code is forwarded as a failure with that code and an empty message.
 */
package com.valdanor.ktt.push.oppo;

import oppopush.OppoCallbackAdapter;

import android.content.Context;
import android.text.TextUtils;

import push.hub.BroadcastPushListener;

import com.valdanor.ktt.push.base.ChannelType;

public class OppoPushCallback extends OppoCallbackAdapter {

    public Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onUnRegister(int code) {

        super.onUnRegister(code);

        if (code == 0) {
            BroadcastPushListener.INSTANCE.onUnregisterSuccess(context, ChannelType.OPPO);
        } else {
            BroadcastPushListener.INSTANCE.onUnregisterFailure(context, ChannelType.OPPO, code, "");
        }
    }

    @Override
    public void onRegister(int code, String registerId) {

        super.onRegister(code, registerId);

        if (code == 0) {

            // TextUtils.isEmpty is also true for null, so a successful register with no id reports
            // an empty string.
            if (TextUtils.isEmpty(registerId)) {
                registerId = "";
            }

            BroadcastPushListener.INSTANCE.onRegisterSuccess(context, ChannelType.OPPO, registerId);
        } else {
            BroadcastPushListener.INSTANCE.onRegisterFailure(context, ChannelType.OPPO, code, "");
        }
    }

    @Override
    public void onGetStatus(int code, int status) {
        // Status results go only to the adapter; nothing is sent to the listener.
        super.onGetStatus(code, status);
    }
}
