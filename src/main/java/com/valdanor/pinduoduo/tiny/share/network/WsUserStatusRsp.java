/*
 * Reply of ShareApi.queryUserInfo, with Gson filling three booleans: VIP status, shop ownership
 * and whether a migrate task exists.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import com.google.gson.annotations.SerializedName;

public class WsUserStatusRsp {
    /**
     * 是否微商vip
     */
    @SerializedName("is_ws_vip")
    public boolean isWsVip;

    /**
     * 是否有微商店铺
     */
    @SerializedName("has_ws_shop")
    public boolean hasWsShop;

    @SerializedName("has_ws_migrate_task")
    public boolean hasWsMigrateTask;
}
