package com.valdanor.effect_core_api.foundation;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/**
 * 该类主要负责对 {@link Bitmap} 对象进行复用，减少频繁的创建和回收 {@link Bitmap}
 * 可以通过 {@link #get(int, int, Bitmap.Config)} 来获取可使用的 {@link Bitmap}，而不需要主动的创建
 * 也可以通过 {@link #getDirty(int, int, Bitmap.Config)} 来获取可使用的 {@link Bitmap} 但是不会将 {@link Bitmap} Buffer 清空
 * 如果在能够高效率清空 Buffer 或者不需要清空 Buffer 时使用
 */
@Keep
public interface EffectBitmapPool {

    /**
     * 获取一个 Bitmap 对象
     */
    Bitmap getDirty(int width, int height, Bitmap.Config config);

    /**
     * 获取一个 Bitmap 对象
     */
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * return false if not work
     */
    boolean put(Bitmap bitmap);

    /**
     * Units of the size values are set by each implementation, so compare getCurrentSize only
     * against getMaxSize of the same pool.
     */
    int getMaxSize();

    int getCurrentSize();

    void clearMemory();

    void setSizeMultiplier(float sizeMultiplier);

    void trimMemory(int level);
}
