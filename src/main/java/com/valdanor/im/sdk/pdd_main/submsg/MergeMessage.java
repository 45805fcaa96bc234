/*
 * Handles a merged-forward message whose info carries a title, a list of raw message JSON objects
 * and the users who sent them. parseSummary reads that info as MergeInfo and prefixes the title
 * with a localized string. MergeInfo also turns the raw JSON into RemoteMessage objects and keys
 * the users by an encoded unique id. parseMessageList converts raw JSON objects into local Message
 * objects addressed to this message's recipient.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.MergeUser;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.defaultImpl.message.DefaultMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 合并转发
 */
public class MergeMessage extends KttDefaultMessage {

    public List<Message> parseMessageList(List<JsonObject> remoteMessageList) {
        List<Message> messageList = new ArrayList<>();
        // The recipient identifier is derived once and reused for every converted element.
        String toUid = PddImSdkUtils.getIdentifier(getToUniqueId());
        for (JsonObject remoteMessage : remoteMessageList) {
            Message nmsg = DefaultMessage.remoteJsonToLocalMsg(toUid,
                    remoteMessage);
            // Elements that fail conversion are dropped, so the result may be shorter than the
            // input, but the input order is kept.
            if (nmsg != null) {
                messageList.add(nmsg);
            }
        }
        return messageList;
    }

    @Override
    public String parseSummary() {
        MergeInfo mergeInfo = getInfo(MergeInfo.class);
        // A missing or unparseable info yields the not-supported tip instead of a merge title.
        if (mergeInfo == null) {
            return ImHelper.getNotSupportTip();
        }
        return mergeInfo.parseSummary();
    }

    public static class MergeInfo implements BaseInfo {

        String title;

        @SerializedName("msg_list")
        List<JsonObject> msgList;

        @SerializedName("user_list")
        List<MergeUser> userList;

        public Map<String, MergeUser> parseUserList() {
            Map<String, MergeUser> map = new HashMap<>();
            for (MergeUser mergeUser : userList) {
                // Keys combine uid and user type, so the same uid with two user types makes two
                // entries; a repeated pair overwrites the earlier user.
                map.put(User.encodeUinToUniqueId(mergeUser.getUid(), mergeUser.getUserType()), mergeUser);
            }
            return map;
        }

        public List<RemoteMessage> parseRemoteMessageList() {
            List<RemoteMessage> list = new ArrayList<>();
            for (JsonObject messageJson : msgList) {
                RemoteMessage remoteMessage = GsonUtil.fromJson(messageJson, RemoteMessage.class);
                // JSON objects that do not map to a RemoteMessage are skipped.
                if (remoteMessage != null) {
                    list.add(remoteMessage);
                }
            }
            return list;
        }

        public String parseSummary() {
            // If title is absent, Java string concatenation appends the text null after the
            // prefix.
            return ResourceUtils.getString(R.string.chat_merge_message_title_prefix) + title;
        }

    }

}
