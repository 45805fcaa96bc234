/*
 * Static access point for IMarketPresentUtils. instance() looks it up in AdapterImplContainer on
 * first use and caches it in a volatile field for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IMarketPresentUtils;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 市场参数工具
 */
@Keep
public class MarketPresentUtils {

    @Nullable
    private static volatile IMarketPresentUtils impl;

    public static IMarketPresentUtils instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IMarketPresentUtils.class);
        }
        return impl;
    }

    private MarketPresentUtils(){}

}
