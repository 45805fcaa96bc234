/*
 * Holds the process-wide ImageLoader in a volatile static holder, which each init call replaces.
 * getLoader and prefetch throw IllegalStateException until init has run. prefetch passes each Uri
 * to the loader in order and ignores a null array.
 */
package bigimage;

import android.net.Uri;

import com.github.piasy.biv.loader.ImageLoader;

public final class ImageLoaderHolder {
  public static volatile ImageLoaderHolder instance;

  public static void init(ImageLoader imageLoader) {
    instance = new ImageLoaderHolder(imageLoader);
  }

  public static ImageLoader getLoader() {
    if (instance == null) {
      throw new IllegalStateException("You must initialize BigImageViewer before use it!");
    }
    return instance.loader;
  }

  public static void prefetch(Uri... uris) {
    if(uris == null) return;
    ImageLoader loader = getLoader();
    for (Uri uri : uris) {
      loader.prefetch(uri);
    }
  }

  public final ImageLoader loader;

  public ImageLoaderHolder(ImageLoader imageLoader) {
    this.loader = imageLoader;
  }
}
