/*
 * Looks up a configuration string by key from the foundation, passing a default that may be null;
 * the result may also be null.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

public final class EConfiguration {

    @Nullable
    public String getConfiguration(@NonNull String key, @Nullable String defaultValue){
        return Foundations.foundation().CONFIGURATION().getConfiguration(key,defaultValue);
    }

}
