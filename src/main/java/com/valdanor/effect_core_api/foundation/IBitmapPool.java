package com.valdanor.effect_core_api.foundation;

import android.graphics.Bitmap;

/**
 * A pool of reusable bitmaps that the effect engine draws into.
 */
public interface IBitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);
}
