/*
 * Customer-chat conversation type whose sort order and unread count follow its own in-memory
 * flags. Conversations flagged isKttTop sort ahead of the rest, and a quiet flag hides their
 * unread count. Before display, convPrepare picks conversations lacking a nickname or logo, and
 * updateConv fetches user info for them, writes back avatar and nickname, and pushes the changed
 * ones to the conversation service.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ChatCustomerSingleConversation extends DefaultConversation {
    private static final String TAG = "ChatCustomerSingleConversation";
    /**
     * In-memory UI flags; isSelected is a Boolean so callers can tell never-set (null) from false
     * through getSelectedSrc.
     */
    private boolean isKttTop, isLongSelected, isKttQuiet;
    private Boolean isSelected;

    private static final String SET_UNREAD = "1";

    /**
     * Static, so one search key is shared by every instance.
     */
    private static String sSearchKey;

    @Override
    public int compareTo(DefaultConversation other) {
        // Any other DefaultConversation subclass makes this return -1, so this conversation sorts
        // before it.
        if (!(other instanceof ChatCustomerSingleConversation)) {
            return -1;
        }
        ChatCustomerSingleConversation conv = (ChatCustomerSingleConversation) other;
        // Two top conversations, or two non-top ones, are ordered by update time with the newest
        // first; a top one always comes before a non-top one.
        if (isKttTop) {
            return conv.isKttTop ? compareByUpdateTime(conv) : -1;
        } else {
            return conv.isKttTop ? 1 : compareByUpdateTime(conv);
        }
    }

    private int compareUpdateTs(ChatCustomerSingleConversation other) {
        if (other.getDisplayTime() > this.getDisplayTime()) {
            return 1;
        } else if (other.getDisplayTime() < this.getDisplayTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    public static void updateConv(String identifier,List<Conversation> emptyInfoUniqueUidList){
// 有空头像的会话填充一下
        if (emptyInfoUniqueUidList.size() > 0) {
            Log.i(TAG,"updateConv, emptyInfoList.size:%s", emptyInfoUniqueUidList.size());
            // The user service comes from the SDK instance for this identifier; when none is
            // returned, no request is made.
            IUserInfoService userInfoService = Safe.BaseChain.begin(MsgSDK.getInstance(identifier).getMsgOpenPoint())
                    .next(it -> it.getUserService(identifier))
                    .get();
            if (userInfoService != null) {
                // The callback later walks this same input list and changes those same
                // Conversation objects.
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
                                                    // A conversation is filled only from a user info
                                                    // with the same unique id that has both a non-empty
                                                    // avatar and a non-empty nickname. Each match adds
                                                    // it to refreshList, so a duplicate id in the reply
                                                    // adds it twice.
                                                    if (TextUtils.equals(conversation.getUniqueId(), userInfo.getUniqueId())
                                                            && !TextUtils.isEmpty(userInfo.getAvatar()) && !TextUtils.isEmpty(userInfo.getNickname())) {
                                                        conversation.setLogo(userInfo.getAvatar());
                                                        conversation.setNickName(userInfo.getNickname());
                                                        refreshList.add(conversation);
                                                    }
                                                });
                                    });
                            // Only conversations that matched are written back; nothing is written
                            // when none matched.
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

    @Override
    public void convPrepare(List<Conversation> conversations) {
        // Either an empty nickname or an empty logo is enough to qualify.
        List<Conversation> emptyInfoUniqueUidList = Safe.Chain.begin(conversations)
                .filter(conversation -> TextUtils.isEmpty(conversation.getNickName()) || TextUtils.isEmpty(conversation.getLogo()))
                .toList();
        updateConv(getIdentifier(),emptyInfoUniqueUidList);
    }

    public static class SingletonHolder {
        private static final ChatCustomerSingleConversation INSTANCE = new ChatCustomerSingleConversation();

        private SingletonHolder() {}
    }

    /**
     * The holder class creates the single instance when it is first used.
     */
    public static ChatCustomerSingleConversation get() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getIdentifier() {
        return GlobalConfig.get().getIdentifierByType(4);
    }

    public static String getSearchKey() {
        return sSearchKey;
    }

    public static void setSearchKey(String searchKey) {
        sSearchKey = searchKey;
    }

    public String getOppositeUniqueId() {
        return getConversationExt().convUniqueId;
    }

    /**
     * A malformed or empty peer id gives an empty UserV2, whose uid is then returned.
     */
    public String getOppositeUserNo() {
        UserV2 userV2 = UserV2.decodeToUser(getConversationExt().convUniqueId);
        return userV2.getUid();
    }

    public boolean getSelected() {
        // A null flag reads as false.
        return isSelected == Boolean.TRUE;
    }

    public Boolean getSelectedSrc() {
        return isSelected;
    }

    public boolean isKttQuiet() {
        return isKttQuiet;
    }

    public boolean isKttTop() {
        return isKttTop;
    }

    /**
     * True only when ext data exists and its conversationSetUnread equals "1".
     */
    public boolean isSetUnread() {
        Conversation.ConversationExt extData = getConversationExt();
        return extData != null
                && TextUtils.equals(extData.conversationSetUnread, SET_UNREAD);
    }
    @Override
    @Deprecated
    public boolean isQuiet() {
        return getRemindType() == 1;
    }
    public boolean isTransOutConv() {
        return getConversationExt().isTransOutConv;
    }

    public void setKttQuiet(boolean kttQuiet) {
        isKttQuiet = kttQuiet;
    }

    public void setKttTop(boolean kttTop) {
        isKttTop = kttTop;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }


    @Override
    public int getAllUnreadCount() {
        // Quiet conversations report zero unread; getAllUnreadCountV2 returns the raw count from
        // the base class.
        return isKttQuiet() ? 0 : super.getAllUnreadCount();
    }
    public int getAllUnreadCountV2() {
        return super.getAllUnreadCount();
    }
}
