/*
 * Static access point for INumberUtils. instance() obtains it lazily from AdapterImplContainer and
 * caches it in a volatile field for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.INumberUtils;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 数字工具
 */
@Keep
public class NumberUtils {
    @Nullable
    private static volatile INumberUtils  impl;

    public static INumberUtils instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(INumberUtils.class);
        }
        return impl;
    }

    private NumberUtils(){}
}
