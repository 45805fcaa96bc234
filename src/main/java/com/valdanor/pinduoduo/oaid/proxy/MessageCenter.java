/*
 * Static access point for IMessageCenter. instance() takes it from AdapterImplContainer while the
 * cached volatile field is still null, then returns the cached object.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.message.IMessageCenter;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 消息中心
 */
@Keep
public class MessageCenter {

    @Nullable
    private static volatile IMessageCenter impl;

    public static IMessageCenter instance(){
        if(impl == null){
            impl = AdapterImplContainer.getInstance(IMessageCenter.class);
        }
        return impl;
    }

    private MessageCenter(){}

}
