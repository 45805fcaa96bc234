/*
 * Static access point for IAppBuildInfo. instance() asks AdapterImplContainer for the
 * implementation on first use and caches it in a volatile field for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IAppBuildInfo;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 应用编译信息
 */
@Keep
public class AppBuildInfo {

    @Nullable
    private static volatile IAppBuildInfo impl;

    public static IAppBuildInfo instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IAppBuildInfo.class);
        }
        return impl;
    }

    private AppBuildInfo(){}

}
