/*
 * Static access point for IDateUtils. instance() fetches it from AdapterImplContainer once the
 * field is null and keeps it for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IDateUtils;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 日期工具
 */
@Keep
public class DateUtils {

    @Nullable
    private static volatile IDateUtils impl;

    public static IDateUtils instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IDateUtils.class);
        }
        return impl;
    }

    private DateUtils(){}

}
