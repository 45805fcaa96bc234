/*
 * Base class for these message types. By default the summary is the not-supported tip. A message
 * is marked unread only if its sender has no host id and is not the current user.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.defaultImpl.message.DefaultMessage;

public class KttDefaultMessage extends DefaultMessage {

    private static final String TAG = "KttDefaultMessage";

    @Override
    public boolean showUnread() {
        UserV2 user = UserV2.decodeToUser(getFromUniqueId());
        // Unread requires that the sender has no host id and that its uid differs from
        // ImClient.getUid for the same unique id. Only true results are logged.
        boolean showUnread = !user.hasHostId() && !TextUtils.equals(user.getUid(), ImClient.getUid(getFromUniqueId()));
        if (showUnread) {
            Log.i(TAG, "showUnread, fromUniqueId:%s, msgId:%s", getFromUniqueId(), getMsgId());
        }
        return showUnread;
    }

    @Override
    public String parseSummary() {
        return ImHelper.getNotSupportTip();
    }

}
