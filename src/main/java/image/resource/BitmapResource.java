package image.resource;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A decoded bitmap handed to a target or listener; release gives it back to the pool it came
 * from, when there is one.
 */
public class BitmapResource {
    @Nullable
    private final BitmapPool bitmapPool;
    @NonNull
    private final Bitmap bitmap;

    public BitmapResource(@Nullable BitmapPool bitmapPool, @NonNull Bitmap bitmap) {
        this.bitmapPool = bitmapPool;
        this.bitmap = bitmap;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        if (bitmapPool != null) {
            bitmapPool.put(bitmap);
        }
    }
}
