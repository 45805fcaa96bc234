/*
 * Represents a message whose summary is the extension's content string, returned as is. Also
 * gathers the Gson payload classes its info may hold: a keyed group announcement, a keyed
 * add-material task with a button and an activity card, and mini-program and web-page link cards.
 * Two public key strings are exposed for other code to compare against a payload's key field. The
 * @Keep payload classes are kept from being shrunk or renamed so that Gson reflection still finds
 * their fields.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;

public class LegoMessage extends KttDefaultMessage {

    private static final String TAG = "LegoMessage";
    private static final String KEY_ANNOUNCEMENT = "announcement";
    // 群相册公告时传的key
    public static final String KEY_KTT_ALBUM = "ktt_album_group_announcement";
    public static final String KEY_KTT_CS_REMIND_ADD_MATERIAL = "ktt_cs_remind_add_material";

    @Override
    public String parseSummary() {
        // Has no try/catch or fallback: a null content is returned unchanged, and whatever
        // getMessageExt returns is dereferenced directly.
        return getMessageExt().content;
    }

    @Keep
    public static class KttAlbumInfo implements BaseInfo {
        /**
         * key names the payload kind, and data carries the announcement text.
         */
        @SerializedName("key")
        public String key;

        @SerializedName("data")
        public GroupAnnouncement data;
    }

    public static class GroupAnnouncement {
        @SerializedName("announcement")
        public String announcement;
    }

    /**
     * Separate from KttRichTextInfo.ClickAction, with explicit SerializedName mappings and a
     * smaller Params type.
     */
    public static class ClickAction {
        @SerializedName("name")
        public String name;
        @SerializedName("params")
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
     * Holds only the four navigation fields; unlike the rich-text Params it has no method, content
     * or save fields.
     */
    public static class Params {
        @SerializedName("direction")
        public String direction;
        @SerializedName("native_key")
        public String nativeKey;
        @SerializedName("web_key")
        public String webKey;
        @SerializedName("search")
        public String search;

        @Override
        public String toString() {
            return "Params{" +
                    "direction='" + direction + '\'' +
                    ", nativeKey='" + nativeKey + '\'' +
                    ", webKey='" + webKey + '\'' +
                    ", search='" + search + '\'' +
                    '}';
        }
    }

    // 商家接收到的补素材任务物料数据
    @Keep
    public static class KttCsRemindAddMaterial implements BaseInfo {
        /**
         * key names the payload kind; data holds the task's button, title and activity card.
         */
        @SerializedName("key")
        public String key;

        @SerializedName("data")
        public KttAddMaterial data;

        @Override
        public String toString() {
            return "KttCsRemindAddMaterial{" +
                    "key='" + key + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    @Keep
    public static class KttAddMaterial {

        /**
         * The button and activityData each carry their own ClickAction, so a card can define two
         * independent tap targets.
         */
        @SerializedName("button")
        public KttAddMaterialButton button;
        @SerializedName("title")
        public String title;
        @SerializedName("activity_data")
        public KttAddMaterialData activityData;

        @Override
        public String toString() {
            // The activityData field is printed under the label data, which matters when reading
            // logs.
            return "KttAddMaterial{" +
                    "button=" + button +
                    ", title='" + title + '\'' +
                    ", data=" + activityData +
                    '}';
        }
    }


    @Keep
    public static class KttAddMaterialButton {

        @SerializedName("click_action")
        public ClickAction action;
        @SerializedName("text")
        public String text;

        @Override
        public String toString() {
            return "KttAddMaterialButton{" +
                    "text='" + text + '\'' +
                    ", action=" + action +
                    '}';
        }
    }

    @Keep
    public static class KttAddMaterialData {

        /**
         * Plain ints that stay 0 when the JSON omits them.
         */
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("click_action")
        public ClickAction action;


        @Override
        public String toString() {
            return "KttAddMaterialData{" +
                    "width=" + width +
                    ", height=" + height +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", action=" + action +
                    '}';
        }
    }


    /**
     * 公众号转小程序链接
     */
    @Keep
    public static class MiniProgramInfo implements BaseInfo {
        /**
         * Fields use snake_case Java names such as icon_name, so Gson matches the JSON keys
         * without annotations.
         */
        public String link;
        public String icon;
        public String image;
        public String icon_name;
        public String title;
        public String name;
        public String mini_program_icon;

    }

    /**
     * 网页链接
     */
    @Keep
    public static class WebPageInfo implements BaseInfo {
        /**
         * Four plain string fields, mapped by name, that describe a link card.
         */
        public String link;
        public String image;
        public String content;
        public String title;

    }
}
