/*
 * Represents a rich-text chat message whose summary comes from the message extension's content
 * string. If that string is empty or cannot be read, the summary falls back to a generic
 * not-supported tip. The nested KttRichTextInfo tree is a Gson-mapped payload holding a version, a
 * template name and a list of Template entries. Each Template may carry a ClickAction whose Params
 * describe what a tap should do. Conversion from a remote message is inherited from the parent
 * class unchanged.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;

import java.util.List;

public class KttRichTextMessage extends KttDefaultMessage {
    private static final String TAG = "KttRichTextMessage";
    private static final String TEMPLATE_TITLE = "text_with_menu_items";

    @Override
    public String parseSummary() {
        // Starts empty so that a failed read below still reaches the not-supported fallback
        // instead of returning null.
        String summary = "";
        try {
            // Any exception thrown while reading the extension is only logged at info level and
            // never propagated; summary then stays empty.
            summary = getMessageExt().content;
        } catch (Exception e) {
            // Exceptions without a message are logged as an empty string rather than the text
            // null.
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }

        // Logs the whole message through its toString on every summary request.
        PLog.i(TAG, "KttRichTextMessage : " + this);
        // TextUtils.isEmpty treats null and "" the same, so both give the not-supported tip.
        if (TextUtils.isEmpty(summary)) {
            summary = ImHelper.getNotSupportTip();
        }
        return summary;
    }

    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        return super.convertRemoteMsg(remoteMessage);
    }


    /**
     * Gson target for the rich-text info payload; it is read from JSON by field annotations rather
     * than built by hand.
     */
    public static class KttRichTextInfo implements BaseInfo {

        @SerializedName("version")
        public int version;

        @SerializedName("template")
        public String template;

        /**
         * The JSON key is "content" even though the field holds the parsed list of templates, not
         * a string.
         */
        @SerializedName("content")
        public List<Template> templateList;

        public List<Template> getTemplateList() {
            return templateList;
        }

        /**
         * Returns one fixed localized string regardless of version, template or list contents.
         */
        public String parseSummary() {
            return ResourceUtils.getString(R.string.chat_ktt_rich_text);
        }

        @Override
        public String toString() {
            return "KttRichTextInfo{" +
                    "version=" + version +
                    ", template='" + template + '\'' +
                    ", templateList=" + templateList +
                    '}';
        }

        /**
         * One entry of the rich-text list; its type string decides how it is treated, and a type
         * other than menu_item or text matches neither helper below.
         */
        public static class Template {
            @SerializedName("type")
            public String type;
            @SerializedName("version")
            public int version;
            @SerializedName("text")
            public String text;
            @SerializedName("click_action")
            public ClickAction clickAction;
            /**
             * hide and expire_time keep Gson's default of 0 when absent from the JSON.
             */
            @SerializedName("hide")
            public int hide;
            @SerializedName("expire_time")
            public long expireTime;
            @SerializedName("click_show_text")
            public boolean clickShowText;

            /**
             * TextUtils.equals is null-safe, so an entry with no type returns false here and in
             * isText.
             */
            public boolean isMenuItem() {
                return TextUtils.equals(type, "menu_item");
            }

            public boolean isText() {
                return TextUtils.equals(type, "text");
            }

        }

        /**
         * Has no SerializedName annotations, so Gson matches the JSON keys name and params to the
         * Java field names directly.
         */
        public static class ClickAction {
            public String name;
            public Params params;

            @Override
            public String toString() {
                return "ClickAction{" +
                        "name='" + name + '\'' +
                        ", params=" + params +
                        '}';
            }
        }

        /**
         * direction and search have no annotation and map by their Java names; the other fields
         * map from snake_case keys.
         */
        public static class Params {
            public String direction;
            @SerializedName("native_key")
            public String nativeKey;
            @SerializedName("web_key")
            public String webKey;
            public String search;
            @SerializedName("method_name")
            public String methodName;
            @SerializedName("method_param")
            public String methodParam;

            @SerializedName("content")
            public String content;
            @SerializedName("need_save")
            public int needSave;

            /**
             * Lets a logged ClickAction show its nested parameters in full.
             */
            @Override
            public String toString() {
                return "Params{" +
                        "direction='" + direction + '\'' +
                        ", nativeKey='" + nativeKey + '\'' +
                        ", webKey='" + webKey + '\'' +
                        ", search='" + search + '\'' +
                        ", methodName='" + methodName + '\'' +
                        ", methodParam='" + methodParam + '\'' +
                        ", content='" + content + '\'' +
                        ", needSave=" + needSave +
                        '}';
            }
        }
    }
}
