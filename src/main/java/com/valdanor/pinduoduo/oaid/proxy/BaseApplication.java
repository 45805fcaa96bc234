/*
 * Static access point for IBaseApplication, looked up lazily from AdapterImplContainer and cached
 * in a volatile field. getContext is a shortcut that forwards to the implementation's getContext.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IBaseApplication;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 基础 BaseApplication Context
 */
@Keep
public class BaseApplication{

    @Nullable
    private static volatile IBaseApplication impl;

    @NonNull
    public static IBaseApplication impl(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IBaseApplication.class);
        }
        return impl;
    }

    private BaseApplication(){}

    /**
     * Goes through impl(), so the first call also triggers the lookup.
     */
    public static Context getContext(){
        return impl().getContext();
    }

}
