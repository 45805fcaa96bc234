/*
 * Static access point for ITimeStamp. instance() resolves it lazily from AdapterImplContainer and
 * caches it in a volatile field for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.ITimeStamp;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 时间戳获取
 */
@Keep
public class TimeStamp {
    @Nullable
    private static volatile ITimeStamp impl;

    public static ITimeStamp instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(ITimeStamp.class);
        }
        return impl;
    }

    private TimeStamp(){}

}
