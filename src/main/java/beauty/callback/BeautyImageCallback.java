package beauty.callback;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * 美颜回调结果.
 */
public interface BeautyImageCallback {

    /**
     * 美颜图片后的回调.
     *
     * @param beautyBitmap    美颜后的图片，可能为空.
     * @param isBeautyEnabled 是否美颜.
     */
    void onBeautyImage(@Nullable Bitmap beautyBitmap, boolean isBeautyEnabled);
}
