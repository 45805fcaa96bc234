/*
 * Strategy for one type's draw. The "random" algorithm uses a fresh random number; otherwise the
 * three strings build the salt that is hashed.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SamplingStrategyParams {

    @SerializedName("algorithm")
    @Nullable
    String algorithm;

    @SerializedName("fixedSalt")
    @Nullable
    String fixedSalt;

    @SerializedName("identity")
    @Nullable
    String identity;

    @SerializedName("variableSalt")
    @Nullable
    String variableSalt;
}
