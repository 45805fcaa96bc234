package com.valdanor.pinduoduo.arch.config.internal.abexp;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Config "ab_center.exp_value_digest_config": for the experiment version expVer, the values of
 * each key by their digest, in plain and in encrypted form, so an experiment answer may carry only
 * digests.
 */
public class ExpValueDigestConfigInfo {
    @SerializedName("exp_ver")
    public long expVer;

    @SerializedName("digest_info")
    public Map<String, Map<String, String>> digestInfoMap;

    @SerializedName("encrypted_digest_info")
    public Map<String, Map<String, String>> encryptedDigestInfoMap;
}
