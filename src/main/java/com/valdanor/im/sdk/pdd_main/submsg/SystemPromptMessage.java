/*
 * Models a system prompt whose info holds a list of item_content entries. Its summary is the text
 * of the first entry when that entry's type is "text", and the not-supported tip otherwise. It
 * hides the sender name on the conversation and is excluded from unread display. SubMessageCreator
 * puts this summary into a prompt body.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;

import java.util.List;

public class SystemPromptMessage extends KttDefaultMessage {

    private static final String TAG = "SystemPromptMessage";

    @Override
    public String parseSummary() {
        // When getInfo returns null, the not-supported tip is returned instead of null.
        PromptInfo promptInfo = getInfo(PromptInfo.class);
        if (promptInfo == null) {
            return ImHelper.getNotSupportTip();
        }
        return promptInfo.parseSummary();
    }

    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        return super.convertRemoteMsg(remoteMessage);
    }

    @Override
    public boolean showNameOnConversation() {
        return false;
    }

    @Override
    public boolean showUnread() {
        return false;
    }

    public static class PromptInfo implements BaseInfo {

        @SerializedName("item_content")
        List<ItemContent> itemContent;

        /**
         * Only the first item is examined. A null or empty list, or a first item whose type is not
         * "text", gives the tip; later text items are ignored.
         */
        public String parseSummary() {
            if (CollectionUtils.isEmpty(itemContent)) {
                return ImHelper.getNotSupportTip();
            }
            ItemContent first = itemContent.get(0);
            if (TextUtils.equals(first.type, "text")) {
                return first.text;
            }
            return ImHelper.getNotSupportTip();
        }

        /**
         * Gson fills these fields through their SerializedName keys. The click_action data and its
         * params are parsed, but only type and text are read here.
         */
        public static class ItemContent {
            String type;
            @SerializedName("click_action")
            ClickAction clickAction;
            String text;
        }

        public static class ClickAction {
            String name;
            Params params;
        }

        public static class Params {
            @SerializedName("need_save")
            int needSave;
            @SerializedName("method_name")
            String methodName;
            @SerializedName("method_param")
            String methodParam;
            String content;
        }
    }

}
