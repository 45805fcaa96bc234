package com.github.piasy.biv.loader;

import java.io.File;

/**
 * Stand-in for BigImageView's image loader contract (com.github.piasy:BigImageView): only the
 * Callback that the app's pages hand to BigImageView.setImageLoaderCallback.
 */
public interface ImageLoader {

    interface Callback {
        void onCacheHit(int imageType, File image);

        void onCacheMiss(int imageType, File image);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
