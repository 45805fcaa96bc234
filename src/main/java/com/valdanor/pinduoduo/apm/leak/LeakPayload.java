/*
 * Carries one file URL; @Keep protects it from code shrinking.
 */
package com.valdanor.pinduoduo.apm.leak;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class LeakPayload {
    public String fileUrl;

    public LeakPayload(@NonNull String url) {
        fileUrl = url;
    }
}
