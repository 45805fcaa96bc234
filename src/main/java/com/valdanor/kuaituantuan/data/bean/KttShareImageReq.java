/*
 * Request body for generating a share image, written by Gson under the annotated JSON names. Call
 * checkNotNull before sending so that both map fields go out as empty objects rather than null.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@Keep
public class KttShareImageReq {

    /**
     * 合集信息
     */
    @SerializedName("collection_activity_no")
    public String collectionActivityNo;

    /**
     * 	自定义透传参数
     */
    @SerializedName("custom_params_map")
    public Map<String, String> customParamsMap;

    /**
     * 直播间信息
     */
    @SerializedName("room_id")
    public String roomId;

    /**
     * 父订单号
     */
    @SerializedName("parent_order_sn")
    public String parentOrderSn;

    @SerializedName("scene_biz_sn")
    public String sceneBizSn;

    @SerializedName("ticket_key")
    public String ticketKey;

    /**
     * 商品id
     */
    @SerializedName("goods_id")
    public long goodsId;

    /**
     * 分享类型
     */
    @SerializedName("share_type")
    public int shareType;

    @SerializedName("site_no")
    public String siteNo;

    @SerializedName("data_only")
    public int dataOnly;

    /**
     * 透传字段
     */
    @SerializedName("transparent_params")
    public Map<String, String> transparentParams;

    /**
     * 自定义图片
     */
    @SerializedName("main_img_url")
    public String mainImgUrl;

    /**
     * 分享场景
     */
    @SerializedName("share_scene")
    public int shareScene;

    /**
     * Primitive fields such as this one default to false or 0 and are always written. String
     * fields that were never set stay null instead.
     */
    @SerializedName("customer_scan_forbidden")
    public boolean customerScanForbidden;

    @SerializedName("owner_user_no")
    public String ownerUserNo;

    /**
     * Replaces each null map with an empty HashMap, so Gson, which skips null fields by default,
     * writes {} for it. Maps that are already set are left untouched.
     */
    public void checkNotNull() {
        if (customParamsMap == null) {
            customParamsMap = new HashMap<>();
        }
        if (transparentParams == null) {
            transparentParams = new HashMap<>();
        }
    }

}
