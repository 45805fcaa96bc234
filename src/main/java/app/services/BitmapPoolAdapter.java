package app.services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.valdanor.effect_core_api.foundation.EffectBitmapPool;

/**
 * Forwards every call to one pool built with the given maximum and adds no logic of its own.
 */
public class BitmapPoolAdapter implements EffectBitmapPool {
    @NonNull
    public final m5.b_2 pool;

    /**
     * max is handed unchanged to the pool's constructor.
     */
    public BitmapPoolAdapter(int max) {
        this.pool = new m5.d_2(max);
    }

    @Override
    public void clearMemory() {
        pool.clearMemory();
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }

    @Override
    public int getCurrentSize() {
        return pool.getCurrentSize();
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return pool.getDirty(width, height, config);
    }

    @Override
    public int getMaxSize() {
        return pool.getMaxSize();
    }

    @Override
    public boolean put(Bitmap bitmap) {
        return pool.put(bitmap);
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
        pool.setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public void trimMemory(int level) {
        pool.trimMemory(level);
    }
}
