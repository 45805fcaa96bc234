/*
 * Static access point for IDeprecatedAb. instance() resolves it lazily through
 * AdapterImplContainer and caches the result in a volatile field.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IDeprecatedAb;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 兼容旧版 AB 相关
 */
@Keep
public class DeprecatedAb{

    @Nullable
    private static volatile IDeprecatedAb impl;

    public static IDeprecatedAb instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IDeprecatedAb.class);
        }
        return impl;
    }

    private DeprecatedAb(){}

}
