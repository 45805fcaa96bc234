/*
 * Static access point for IRuntimeInfo. instance() fetches it from AdapterImplContainer on first
 * use and caches it in a volatile field for later calls.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.IRuntimeInfo;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 运行时工具
 */
@Keep
public class RuntimeInfo {

    @Nullable
    private static volatile IRuntimeInfo impl;

    public static IRuntimeInfo instance() {
        if (impl == null) {
            impl = AdapterImplContainer.getInstance(IRuntimeInfo.class);
        }
        return impl;
    }

    private RuntimeInfo() {
    }

}
