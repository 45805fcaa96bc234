package com.valdanor.pinduoduo.oaid.interfaces;

import android.content.Context;

import androidx.annotation.Nullable;

/** 宿主的应用上下文 */
public interface IBaseApplication {
    @Nullable
    Context getContext();
}
