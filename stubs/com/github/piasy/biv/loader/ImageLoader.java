package com.github.piasy.biv.loader;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for BigImageView's image loader contract (com.github.piasy:BigImageView): loading an
 * image into a local file, prefetching and cancelling, and the Callback that the app's pages hand
 * to BigImageView.setImageLoaderCallback.
 */
public interface ImageLoader {

    void loadImage(int requestId, Uri uri, Callback callback);

    void prefetch(Uri uri);

    void cancel(int requestId);

    void cancelAll();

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
