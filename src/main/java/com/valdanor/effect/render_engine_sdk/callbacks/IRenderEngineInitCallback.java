package com.valdanor.effect.render_engine_sdk.callbacks;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

/**
 * Both methods are called from native code on a worker thread, so implementations must not assume
 * they run on the main thread.
 */
@Domain(author = "Sam Example")
@Keep
public interface IRenderEngineInitCallback {

    /**
     * when forceDisable is true,
     * then disable the custom face whiten.
     * vice versa.
     *
     * @param forceDisable 是否关闭定制美白
     */
    @WorkerThread
    @CalledByNative
    void onEffectDisableCustomWhiten(boolean forceDisable);

    /**
     * @param isFaceOverlapPrepared 是否准备好重叠检测
     * @param fadeDuration          过渡时间
     * @param reason                原因
     */
    @WorkerThread
    @CalledByNative
    void onEffectTransitionPrepare(boolean isFaceOverlapPrepared, int fadeDuration, @Nullable String reason);

}
