/*
 * Puts a Glide LruBitmapPool behind the EffectBitmapPool interface and forwards every call to the
 * one pool built in the constructor. Only getCurrentSize does more: it reads the pool's private
 * byte count by reflection.
 */
package app.services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.valdanor.effect_core_api.foundation.EffectBitmapPool;

import java.lang.reflect.Field;

public class BitmapPoolAdapter implements EffectBitmapPool {
    @NonNull
    public final LruBitmapPool pool;

    public BitmapPoolAdapter(int max) {
        // max is handed straight to LruBitmapPool as its size limit and cannot be changed later
        // except through setSizeMultiplier.
        this.pool = new LruBitmapPool(max);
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
        // Glide 3.8's pool keeps its byte count in a private field with no getter.
        try {
            // The field lookup and setAccessible run again on every call. Any failure, such as the
            // field being absent or inaccessible, lands in the catch and yields 0, so a caller
            // cannot tell an empty pool from a failed read.
            Field field = LruBitmapPool.class.getDeclaredField("currentSize");
            field.setAccessible(true);
            return field.getInt(pool);
        } catch (Exception e) {
            return 0;
        }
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
