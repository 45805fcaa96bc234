/*
 * Static facade that resolves IMMKVCompat lazily from AdapterImplContainer and caches it in a
 * volatile field. module forwards the name and multi-process flag to the implementation and
 * returns the IMMKV it produces.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKV;
import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKVCompat;

import app.oaid.adapter.AdapterImplContainer;

/**
 * MMKV 代理
 */
@Keep
public class MMKVCompat {

    @Nullable
    private static volatile IMMKVCompat impl;

    private static IMMKVCompat impl(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IMMKVCompat.class);
        }
        return impl;
    }

    private MMKVCompat(){}

    /**
     * Each call goes to the implementation; whether repeated names share a store depends on that
     * implementation.
     */
    public static IMMKV module(@NonNull String name,boolean multiProcess){
        return impl().module(name, multiProcess);
    }

}
