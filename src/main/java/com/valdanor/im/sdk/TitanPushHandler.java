/*
 * Relays push payloads from Titan to SyncService. handleMessage returns true for any non-null
 * push, even when the body is empty and nothing is forwarded; only a null push returns false. The
 * business type fields are only logged.
 */
package com.valdanor.im.sdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.basiccomponent.titan.push.TitanPushMessage;
import com.valdanor.im.logger.Log;
import com.valdanor.pinduoduo.datasdk.sync.SyncService;

public class TitanPushHandler implements ITitanPushHandler {
    private static final String TAG = "TitanPushHandler";

    @Override
    public boolean handleMessage(@Nullable TitanPushMessage titanPushMessage) {
        boolean result = false;
        if (titanPushMessage != null) {
            result = true;
            String pushMsgBody = titanPushMessage.msgBody;
            Log.i(TAG, "handleMessage bizType: %d, subBizType: %d, msgBody: %s", titanPushMessage.bizType, titanPushMessage.subBizType, pushMsgBody);
            // An empty or null body skips sync but still counts as handled.
            if (!TextUtils.isEmpty(pushMsgBody)) {
                SyncService.getInstance().handleSyncPushData(pushMsgBody);
            }
        }
        return result;
    }
}
