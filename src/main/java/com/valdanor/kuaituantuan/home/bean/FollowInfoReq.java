/*
 * Request body with a business scene, a seller id, an integer action type code and an expected
 * show interval as a long, sent under the snake_case keys shown.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FollowInfoReq {
    @SerializedName("biz_scene")
    public String bizScene;
    @SerializedName("seller_uin")
    public String sellerUin;
    @SerializedName("action_type")
    public int actionType;
    // 预期多少时间显示
    @SerializedName("expect_show_cd")
    public long expectShowCd;
}
