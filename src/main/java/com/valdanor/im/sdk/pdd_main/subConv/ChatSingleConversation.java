/*
 * Single-chat conversation type that fills in missing profile data before display. convPrepare
 * collects conversations whose nickname or logo is empty. The static updateConv then fetches user
 * info for their unique ids, copies avatar and nickname back into those same objects, and sends
 * the changed ones to the conversation service. The identifier is the one the global config gives
 * for type 1, get() returns one shared instance, and ChatPrivateSingleConversation inherits this
 * whole flow.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ChatSingleConversation extends DefaultConversation {
    private static final String TAG = "ChatSingleConversation";

    @Override
    public void convPrepare(List<Conversation> conversations) {
        // Either field being empty is enough to qualify.
        List<Conversation> emptyInfoUniqueUidList = Safe.Chain.begin(conversations)
                .filter(conversation -> TextUtils.isEmpty(conversation.getNickName()) || TextUtils.isEmpty(conversation.getLogo()))
                .toList();
        updateConv(getIdentifier(),emptyInfoUniqueUidList);
    }

    public static void updateConv(String identifier,List<Conversation> emptyInfoUniqueUidList){
        // Empty input makes no remote call, and a missing user service ends the method without a
        // request.
        if (emptyInfoUniqueUidList.size() > 0) {
            IUserInfoService userInfoService = Safe.BaseChain.begin(MsgSDK.getInstance(identifier).getMsgOpenPoint())
                    .next(it -> it.getUserService(identifier))
                    .get();
            if (userInfoService != null) {
                // onSuccess walks the same input list again, so changes made to that list before
                // the reply arrives affect which conversations get updated.
                userInfoService.getUserInfoFromRemote(Safe.Chain.begin(emptyInfoUniqueUidList).map(Conversation::getUniqueId).toList(), new ICallBack<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> userInfoList) {
                        if (userInfoList != null && userInfoList.size() > 0) {
                            PLog.i(TAG, "userInfoList  " + userInfoList.size());
                            List<Conversation> refreshList = new ArrayList<>();
                            Safe.Chain.begin(emptyInfoUniqueUidList)
                                    .foreach(conversation -> {
                                        Safe.Chain.begin(userInfoList)
                                                .foreach(userInfo -> {
                                                    // Matching is by unique id and needs both a
                                                    // non-empty avatar and a non-empty nickname. For
                                                    // example, a reply with a nickname but an empty
                                                    // avatar leaves the conversation untouched and out
                                                    // of refreshList.
                                                    if (TextUtils.equals(conversation.getUniqueId(), userInfo.getUniqueId())
                                                            && !TextUtils.isEmpty(userInfo.getAvatar()) && !TextUtils.isEmpty(userInfo.getNickname())) {
                                                        conversation.setLogo(userInfo.getAvatar());
                                                        conversation.setNickName(userInfo.getNickname());
                                                        refreshList.add(conversation);
                                                    }
                                                });
                                    });
                            // Only the matched conversations are written back, and the service is
                            // skipped when none matched.
                            if (refreshList.size() > 0) {
                                MsgSDK.getInstance(identifier).getConvService().updateConversationList(refreshList);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, Object errorMsg) {

                    }
                });
            }
        }
    }
    public static class SingletonHolder {
        private static final ChatSingleConversation INSTANCE = new ChatSingleConversation();

        private SingletonHolder() {}
    }

    /**
     * The holder class gives one lazily created instance without explicit locking.
     */
    public static ChatSingleConversation get() {
        return ChatSingleConversation.SingletonHolder.INSTANCE;
    }

    @Override
    public String getIdentifier() {
        return GlobalConfig.get().getIdentifierByType(1);
    }
}
