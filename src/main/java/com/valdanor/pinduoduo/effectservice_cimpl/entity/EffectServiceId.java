package com.valdanor.pinduoduo.effectservice_cimpl.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The business and test ids of an experiment, as the configuration gives them.
 */
@Keep
public class EffectServiceId {
    @SerializedName("biz_id")
    public long biz_id;
    @SerializedName("test_id")
    public long test_id;
}
