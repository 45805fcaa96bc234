/*
 * Holds one watermark bitmap already scaled to a given width and height for a given watermark url.
 */
package app.watermark;

import android.graphics.Bitmap;

public class CachedWatermark {
    public int width;
    public int height;
    public String url;
    public Bitmap bitmap;
}
