/*
 * Defines a chat message whose conversation summary is the raw content of its message extension,
 * plus a Gson-mapped payload model for templated card content. The payload is a list of templates,
 * and each template pairs a name with one element. The lookup helpers scan that list by name and
 * return either the first match or every match. An element's text field may hold JSON for a Text
 * object or plain text; getTextMode parses it once and caches the result in a transient field. The
 * payload's own parseSummary returns a fixed localized label and is separate from the message
 * summary.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BralaRioMessage extends KttDefaultMessage {

    private static final String TAG = "BralaRioMessage";

    /**
     * Reads the summary from the message extension's content inside a try, so any exception while
     * reading is only logged and the method still returns a value. Null or empty content falls
     * back to the not-supported tip, so callers never receive an empty string.
     */
    @Override
    public String parseSummary() {
        String summary = "";
        try {
            summary = getMessageExt().content;
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        // Logs the whole message through its toString on every call, not only on failure.
        PLog.i(TAG, "BralaRioMessage : " + this);
        if (TextUtils.isEmpty(summary)) {
            summary = ImHelper.getNotSupportTip();
        }
        return summary;
    }

    /**
     * Adds no behaviour and hands the remote message straight to the base conversion.
     */
    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        return super.convertRemoteMsg(remoteMessage);
    }

    /**
     * Template names are compared with Template.template by TextUtils.equals, so a match must be
     * exact and case-sensitive.
     */
    private static final String TEMPLATE_TEXT = "text";
    private static final String TEMPLATE_SINGLE_IMAGE = "single_image";
    private static final String TEMPLATE_SINGLE_GOODS_CARD = "single_goods_card";
    private static final String TEMPLATE_SHORT_GOODS_CARD = "short_goods_card";

    /**
     * templateList may be null or hold null entries, and every lookup below tolerates both.
     */
    public static class BralaRioInfo implements BaseInfo {
        @SerializedName("template_list")
        public List<Template> templateList;

        /**
         * Returns the element of the first template whose name equals templateName. It returns
         * null when the list is null or empty or when nothing matches. For a list [text,
         * single_image, text], asking for text yields only the first text element.
         */
        @Nullable
        private Element getElement(@NonNull String templateName) {
            if (CollectionUtils.isEmpty(templateList)) {
                return null;
            }

            for (Template template : templateList) {
                if (template != null && TextUtils.equals(template.template, templateName)) {
                    return template.element;
                }
            }

            return null;
        }

        /**
         * Collects the elements of every matching template in list order. It returns null for a
         * null or empty list, but an empty list when the list has entries and none match, so
         * callers must handle both. A matching template whose element is null adds a null entry.
         */
        private List<Element> getMultiElements(@NonNull String templateName) {
            if (CollectionUtils.isEmpty(templateList)) {
                return null;
            }

            List<Element> elements = new ArrayList<>();
            for (Template template : templateList) {
                if (template != null && TextUtils.equals(template.template, templateName)) {
                    elements.add(template.element);
                }
            }
            return elements;
        }

        public Element getTextElement() {
            return getElement(TEMPLATE_TEXT);
        }

        public Element getSingleImageElement() {
            return getElement(TEMPLATE_SINGLE_IMAGE);
        }

        public Element getSingleGoodsCardElement() {
            return getElement(TEMPLATE_SINGLE_GOODS_CARD);
        }

        /**
         * Uses the same template name as getShortCardElement, but this getter returns every match
         * while that one returns only the first.
         */
        public List<Element> getAllShortCardElement() {
            return getMultiElements(TEMPLATE_SHORT_GOODS_CARD);
        }

        public Element getShortCardElement() {
            return getElement(TEMPLATE_SHORT_GOODS_CARD);
        }

        /**
         * Returns every single_goods_card element, whereas getSingleGoodsCardElement returns only
         * the first one.
         */
        public List<Element> getMultiGoodsCardElement() {
            return getMultiElements(TEMPLATE_SINGLE_GOODS_CARD);
        }

        /**
         * Ignores the template contents and always yields the same localized card label.
         */
        public String parseSummary() {
            return ResourceUtils.getString(R.string.chat_ktt_card);
        }

        @Override
        public String toString() {
            return "BralaRioInfo{" +
                    "templateList=" + templateList +
                    '}';
        }

        /**
         * The template name decides which getter finds this entry, but element is always
         * deserialized into the same Element type.
         */
        public static class Template {
            /**
             * template : text
             * element : {"text":"商品商品"}
             */
            public String template;

            public Element element;

            @Override
            public String toString() {
                return "ItemContent{" +
                        "template='" + template + '\'' +
                        ", element=" + element +
                        '}';
            }
        }

        /**
         * Holds the fields of every template kind. Each template fills only some of them, and the
         * rest stay null or zero.
         */
        public static class Element {
            /**
             * text : 商品商品
             * style : {"color":"","size":12,"weight":"bold"}
             */

            private String text;
            /**
             * Because the field is transient, Gson neither reads nor writes it, so it is null
             * after each deserialization until getTextMode fills it.
             */
            private transient Text textMode;

            public Style style;
            public String url;

            @SerializedName("click_action")
            public ClickAction clickAction;

            @SerializedName("goods_id")
            public String goodsId;

            @SerializedName("goods_name")
            public String goodsName;

            @SerializedName("thumb_url")
            public String thumbUrl;

            @SerializedName("discount_tag")
            public String discountTag;

            @SerializedName("price")
            public long price;

            @SerializedName("sales_tip")
            public String salesTip;

            @SerializedName("link_url")
            public String linkUrl;

            @SerializedName("count")
            public int count;

            @SerializedName("spec")
            public String spec;

            /**
             * Returns web_key from click_action.params, or null when either click_action or its
             * params is missing.
             */
            @Nullable
            public String getClickWebKey() {
                if (clickAction != null && clickAction.params != null) {
                    return clickAction.params.webKey;
                }
                return null;
            }

            /**
             * Follows the same null checks as getClickWebKey but reads params.search.
             */
            @Nullable
            public String getSearch() {
                if (clickAction != null && clickAction.params != null) {
                    return clickAction.params.search;
                }
                return null;
            }

            /**
             * A cached value is returned first, and empty text yields null without caching
             * anything. Otherwise text is parsed as JSON into Text. If GsonUtil.fromJson returns
             * null, a Text whose title is the raw string is built instead. For example, for text
             * "Sale" that result has title "Sale" and null type and params. Later calls return the
             * cached object.
             */
            @Nullable
            public Text getTextMode() {
                if (textMode != null) {
                    return textMode;
                }
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                textMode = GsonUtil.fromJson(text, Text.class);
                if (textMode == null) {
                    textMode = new Text();
                    textMode.title = text;
                }
                return textMode;
            }

            /**
             * textMode shows as null here until getTextMode has been called on this element.
             */
            @Override
            public String toString() {
                return "Element{" +
                        "text='" + text + '\'' +
                        ", textMode=" + textMode +
                        ", style=" + style +
                        ", url='" + url + '\'' +
                        ", clickAction=" + clickAction +
                        ", goodsId='" + goodsId + '\'' +
                        ", goodsName='" + goodsName + '\'' +
                        ", thumbUrl='" + thumbUrl + '\'' +
                        ", discountTag='" + discountTag + '\'' +
                        ", price=" + price +
                        ", salesTip='" + salesTip + '\'' +
                        ", linkUrl='" + linkUrl + '\'' +
                        ", count=" + count +
                        ", spec='" + spec + '\'' +
                        '}';
            }
        }

        public static class Style {
            /**
             * color :
             * size : 12
             * weight : bold
             */

            public String color;
            /**
             * size is a String, so a numeric JSON value such as 12 is read by Gson as "12".
             */
            public String size;
            public String weight;
        }

        /**
         * Structured form of Element.text when that text holds JSON; only getTextMode creates it.
         */
        public static class Text {

            public String title;
            public String type;
            public TextParams params;

        }

        public static class TextParams {
            @SerializedName("collection_activity_no")
            public String collectionActivityNo;
            @SerializedName("h5_jump_url")
            public String h5JumpUrl;
        }

        public static class ClickAction {
            /**
             * name : outer
             * params : {"direction":"jump_outer_web","native_key":"native_jump_web_key","web_key":"web_jump_web_key"}
             */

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
         * search has no SerializedName, so Gson maps it from the JSON key of the same name, and
         * Element.getSearch reads it.
         */
        public static class Params {
            /**
             * direction : jump_outer_web
             * native_key : native_jump_web_key
             * web_key : web_jump_web_key
             */

            public String direction;
            @SerializedName("native_key")
            public String nativeKey;
            @SerializedName("web_key")
            public String webKey;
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
    }
}
