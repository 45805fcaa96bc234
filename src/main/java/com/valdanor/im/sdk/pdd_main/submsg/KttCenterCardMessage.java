/*
 * Defines a centered card message whose summary is the raw message-extension content, plus a
 * Gson-mapped payload of named templates. Each template entry pairs a name with a
 * CenterCardElement. The getters return the first entry or all entries for a given name, such as
 * title or desc_button. The element exposes the web key of its click target and its button's label
 * through accessors that tolerate nulls. The nested ClickAction, Params and ButtonInfo classes
 * mirror the nested JSON objects.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A centered templated card. Its summary logic matches BralaRioMessage, and its element type also
 * carries a title and a button.
 */
public class KttCenterCardMessage extends KttDefaultMessage {

    private static final String TAG = "KttCenterCardMessage";

    /**
     * Reads the content inside a try, so an exception is only logged and leaves the summary empty.
     * Null or empty content then becomes the not-supported tip.
     */
    @Override
    public String parseSummary() {
        String summary = "";
        try {
            summary = getMessageExt().content;
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        PLog.i(TAG, "BralaRioMessage : " + this);
        if (TextUtils.isEmpty(summary)) {
            summary = ImHelper.getNotSupportTip();
        }
        return summary;
    }

    /**
     * Adds nothing and delegates straight to the base conversion.
     */
    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        return super.convertRemoteMsg(remoteMessage);
    }


    /**
     * Exact, case-sensitive names that the lookups below compare with Template.template.
     */
    private static final String TEMPLATE_TITLE = "title";
    private static final String TEMPLATE_DESC_BUTTON = "desc_button";
    private static final String TEMPLATE_SINGLE_IMAGE = "single_image";
    private static final String TEMPLATE_SINGLE_GOODS_CARD = "single_goods_card";
    private static final String TEMPLATE_SHORT_GOODS_CARD = "short_goods_card";
    private static final String TEMPLATE_LITE_INFO = "lite_info";

    /**
     * templateList may be null or contain null entries, and every lookup skips null entries.
     */
    public static class KttCenterCardInfo implements BaseInfo {
        @SerializedName("template_list")
        public List<Template> templateList;

        /**
         * The first match wins: with entries [title, title], getTitleElement returns the first
         * title element. It returns null if the list is null or empty or if nothing matches.
         */
        @Nullable
        private CenterCardElement getElement(@NonNull String templateName) {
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
         * Returns null for a null or empty list, but an empty list when the list has entries and
         * none match. A matching entry whose element is null adds a null to the result.
         */
        private List<CenterCardElement> getMultiElements(@NonNull String templateName) {
            if (CollectionUtils.isEmpty(templateList)) {
                return null;
            }

            List<CenterCardElement> elements = new ArrayList<>();
            for (Template template : templateList) {
                if (template != null && TextUtils.equals(template.template, templateName)) {
                    elements.add(template.element);
                }
            }
            return elements;
        }

        public CenterCardElement getTitleElement() {
            return getElement(TEMPLATE_TITLE);
        }

        public CenterCardElement getDescButtonElement() {
            return getElement(TEMPLATE_DESC_BUTTON);
        }

        public CenterCardElement getSingleImageElement() {
            return getElement(TEMPLATE_SINGLE_IMAGE);
        }

        public CenterCardElement getSingleGoodsCardElement() {
            return getElement(TEMPLATE_SINGLE_GOODS_CARD);
        }

        /**
         * Uses the same name as getShortCardElement, but returns every match in list order instead
         * of only the first.
         */
        public List<CenterCardElement> getAllShortCardElement() {
            return getMultiElements(TEMPLATE_SHORT_GOODS_CARD);
        }

        public CenterCardElement getShortCardElement() {
            return getElement(TEMPLATE_SHORT_GOODS_CARD);
        }

        /**
         * Returns all single_goods_card entries, while getSingleGoodsCardElement returns only the
         * first.
         */
        public List<CenterCardElement> getMultiGoodsCardElement() {
            return getMultiElements(TEMPLATE_SINGLE_GOODS_CARD);
        }

        /**
         * Returns a fixed localized label whatever the templates contain.
         */
        public String parseSummary() {
            return ResourceUtils.getString(R.string.chat_ktt_card);
        }

        @Override
        public String toString() {
            return "KttCenterCardInfo{" +
                    "templateList=" + templateList +
                    '}';
        }

        /**
         * The template name decides which getter finds this entry, but element is always
         * deserialized as a CenterCardElement.
         */
        public static class Template {
            public String template;

            public CenterCardElement element;

            @Override
            public String toString() {
                return "ItemContent{" +
                        "template='" + template + '\'' +
                        ", element=" + element +
                        '}';
            }
        }

        /**
         * Unlike BralaRioMessage.Element, text is kept as a raw string and never parsed into a
         * Text.
         */
        public static class CenterCardElement {

            /**
             * The fields are shared across template kinds. Each template fills only some of them,
             * and the rest stay null, false or zero.
             */
            public String title;
            public String text;
            /**
             * logo is private and has no accessor here, so only Gson sets it and only toString
             * reads it.
             */
            private boolean logo;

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
             * The button has its own label and click action, separate from the element's
             * clickAction.
             */
            @SerializedName("button")
            public ButtonInfo button;

            /**
             * Reads web_key from the element's own click_action, not from the button's.
             */
            @Nullable
            public String getClickWebKey() {
                if (clickAction != null && clickAction.params != null) {
                    return clickAction.params.webKey;
                }
                return null;
            }

            /**
             * Returns null when the button is absent or has no text, so callers can use null to
             * mean "no button".
             */
            @Nullable
            public String getButtonText() {
				if (button != null && button.text != null) {
					return button.text;
				}
				return null;
            }

            @Override
            public String toString() {
                return "CenterCardElement{" +
                        "title='" + title + '\'' +
                        ", text='" + text + '\'' +
                        ", logo=" + logo +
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
                        ", button=" + button +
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
            public String size;
            public String weight;
        }

        public static class TextParams {
            @SerializedName("collection_activity_no")
            public String collectionActivityNo;
            @SerializedName("h5_jump_url")
            public String h5JumpUrl;
        }

        /**
         * Used both for the element's click action and for the button's click action.
         */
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
         * Extends the BralaRioMessage params with method_name, method_param, content and need_save.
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
            /**
             * method_name and method_param are both kept as plain strings, and method_param is not
             * parsed here.
             */
            @SerializedName("method_name")
            public String methodName;
            @SerializedName("method_param")
            public String methodParam;
            @SerializedName("content")
            public String content;
            /**
             * need_save is read as an int and stays 0 when the key is absent.
             */
            @SerializedName("need_save")
            public int needSave;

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

        /**
         * Deserialized from the element's button object. Its clickAction is separate from the
         * element's.
         */
        public static class ButtonInfo {
            public String text;
            @SerializedName("click_action")
            public ClickAction clickAction;

            @Override
            public String toString() {
                return "ButtonInfo{" +
                        "text='" + text + '\'' +
                        ", clickAction=" + clickAction +
                        '}';
            }
        }
    }
}
