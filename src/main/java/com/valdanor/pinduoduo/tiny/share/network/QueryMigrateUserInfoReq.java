/*
 * Request body for ShareApi.queryUserInfo, telling the server which source the user is migrating
 * from through source_type.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 迁移用户信息查询请求体
 */
@Keep
public class QueryMigrateUserInfoReq {

    /**
     * 来源类型：微商相册
     */
    public static final int SOURCE_TYPE_WSXC = 10;

    /**
     * 来源类型：人人相册
     */
    public static final int SOURCE_TYPE_RRXC = 20;

    @IntDef(value = {
            SOURCE_TYPE_WSXC,
            SOURCE_TYPE_RRXC
    })
    public @interface SourceType {}

    /**
     * 来源类型
     */
    @SerializedName("source_type")
    @SourceType
    public int sourceType;
}
