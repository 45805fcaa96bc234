/*
 * Links legacy remote-control action ids to Titan push. register maps an action id to a biz type
 * and attaches one shared handler. An incoming push is mapped back to an action id and forwarded
 * with its body to TitanUnicastActionProvider, whose result is returned.
 */
package com.valdanor.basiccomponent.titan.push;

import android.text.TextUtils;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.core.log.Logger;

public class RemoteControlPushOld2NewCompat {
    private static final String TAG = "RemoteControlPushCompat";

    private static PushHandler pushHandler = new PushHandler();

    public static void register(int actionId) {
        int bizType = PushTypeMap.actionId2BizType(actionId);
        Logger.i(TAG, "register actionId:%d, bizType:%d", actionId, bizType);
        Titan.registerTitanPushHandler(bizType, pushHandler);
    }

    public static void unregister(int actionId) {
        int bizType = PushTypeMap.actionId2BizType(actionId);
        Logger.i(TAG, "unregister actionId:%d, bizType:%d", actionId, bizType);
        // Removes every handler for the biz type through Titan, not just this class's handler.
        Titan.unregisterAllTitanPushHandler(bizType);
    }

    public static class PushHandler implements ITitanPushHandler {
        @Override
        public boolean handleMessage(TitanPushMessage msg) {
            // A null message or an empty body returns false without forwarding.
            if (msg == null || TextUtils.isEmpty(msg.msgBody)) {
                Logger.e(TAG, "handleMessage but msg empty");
                return false;
            }

            int actionId = PushTypeMap.bizType2ActionId(msg.bizType);
            Logger.i(TAG, "handleMessage actionId:%d, bizType:%d", actionId, msg.bizType);
            // The return value comes straight from the provider for the mapped action id.
            return TitanUnicastActionProvider.handleMessage(actionId, msg.msgBody);
        }

        private PushHandler() {
        }
    }
}
