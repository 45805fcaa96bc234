/*
 * Gson wrapper for the owner_account_list array. The list is null when the field is absent.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账号信息列表
 */
@Keep
public class OwnerAccountInfoRsp {

    @SerializedName("owner_account_list")
    public List<OwnerAccountItemInfo> ownerAccountList;
}
