package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 迁移任务相关信息
 * <p>
 * 该类作为接口的响应数据结构，通过字段名 {@link com.google.gson.annotations.SerializedName} 指定 Gson 序列化与反序列化的 JSON 字段名，
 * 以便和服务端返回的 JSON 字段名保持一致
 */
@Keep
public class MigrateInfo {

    /**
     * Gson 序列化和反序列化时使用的名称，用于和服务端返回的 JSON 字段名保持一致
     */
    @SerializedName("has_migrate_task")
    public boolean hasMigrateTask;

    /**
     * The field name differs from its key. Renaming the field is fine, but the annotation value
     * must still match the response.
     */
    @SerializedName("has_sync_red_point")
    public boolean showRedPoint;


}
