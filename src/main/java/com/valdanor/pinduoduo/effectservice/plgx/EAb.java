/*
 * Reads flow-control switches by key from the shared foundation's AB component, passing the
 * caller's default along.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

public class EAb {

    public boolean isFlowControl(@NonNull String key, boolean defaultValue){
        return Foundations.foundation().AB().isFlowControl(key,defaultValue);
    }

    /**
     * Makes the same call as isFlowControl; no separate cache lookup happens in this method.
     */
    public boolean isFlowControlFromCache(String key, boolean defaultValue) {
        return Foundations.foundation().AB().isFlowControl(key,defaultValue);
    }

}
