// Stand-in for Matisse's com.zhihu.matisse.engine.ImageEngine (Matisse is not served by any
// registry), in the form this app's picker implements: each load also takes a key that tells
// versions of one uri apart.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri, long secondKey);

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri, long secondKey);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri, long secondKey);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri, long secondKey);
}
