package com.valdanor.pinduoduo.arch.config.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Body of a config file: the values by key.
 */
public class ConfigBean {
    @SerializedName("configs")
    public Map<String, FullValue> configs;
}
