/*
 * Static access point for IThreadPool. instance() asks AdapterImplContainer while the field is
 * null and returns the cached object afterwards.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IThreadPool;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 线程池
 */
@Keep
public class ThreadPool {
    @Nullable
    private static volatile IThreadPool impl;

    public static IThreadPool instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IThreadPool.class);
        }
        return impl;
    }

    private ThreadPool(){}

}
