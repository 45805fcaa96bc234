/*
 * Static access point for IRomOsUtil. instance() resolves it through AdapterImplContainer when
 * first needed and keeps it in a volatile field.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IRomOsUtil;

import app.oaid.adapter.AdapterImplContainer;

/**
 * Rom 工具
 */
@Keep
public class RomOsUtil {

    @Nullable
    private static volatile IRomOsUtil impl;

    public static IRomOsUtil instance(){
        if(impl == null){
            impl =  AdapterImplContainer.getInstance(IRomOsUtil.class);
        }
        return impl;
    }

    private RomOsUtil(){}

}
