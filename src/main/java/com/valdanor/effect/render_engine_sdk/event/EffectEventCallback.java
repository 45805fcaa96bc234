package com.valdanor.effect.render_engine_sdk.event;

import androidx.annotation.Keep;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;

/**
 * 功能：接收effect引擎发送的eventCallback事件
 */
@Keep
public interface EffectEventCallback {
    /**
     * @param name 事件名称
     * @param data 回调的数据
     */
    @CalledByNative
    void onReceiveEvent(String name, String data);


}
