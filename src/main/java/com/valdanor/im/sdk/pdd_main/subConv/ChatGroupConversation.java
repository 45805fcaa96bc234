/*
 * Group-chat conversation type whose convPrepare asks the group service to refresh info for
 * conversations lacking a nickname or logo. Its identifier comes from the global config for type
 * 2, and get() exposes one shared instance.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

@Keep
public class ChatGroupConversation extends DefaultConversation {
    private static final String TAG = "ChatGroupConversation";

    @Override
    public void convPrepare(List<Conversation> conversations) {
        // Only unique ids are collected, because the group service refreshes by id and its result
        // is not used here.
        List<String> emptyInfoUniqueIdList = Safe.Chain.begin(conversations)
                .filter(conversation -> TextUtils.isEmpty(conversation.getNickName()) || TextUtils.isEmpty(conversation.getLogo()))
                .map(Conversation::getUniqueId)
                .toList();
        Log.i(TAG,"convPrepare, emptyInfoUniqueIdList:%s", emptyInfoUniqueIdList);
        //获取群信息
        if (emptyInfoUniqueIdList.size() > 0) {
            MsgSDK.getInstance(getIdentifier()).getGroupService().batchRefreshGroupInfo(emptyInfoUniqueIdList);
        }
    }

    public static class SingletonHolder {
        private static final ChatGroupConversation INSTANCE = new ChatGroupConversation();

        private SingletonHolder() {}
    }

    public static ChatGroupConversation get() {
        return ChatGroupConversation.SingletonHolder.INSTANCE;
    }

    @Override
    public String getIdentifier() {
        return GlobalConfig.get().getIdentifierByType(2);
    }

}
