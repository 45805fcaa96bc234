/*
 * Holds image dimensions plus a byte size. The path constructor reads only the file header,
 * starting from a 200x200 fallback and keeping each decoded dimension only if positive, then swaps
 * width and height when the file reports a 90 or 270 degree rotation so the size matches the
 * upright image.
 */
package com.valdanor.im.sdk.pdd_main;

import android.graphics.BitmapFactory;

import com.valdanor.im.sdk.utils.ImHelper;

import java.io.Serializable;

public class Size implements Serializable {

    private static final long serialVersionUID = -2274886581513878934L;

    /**
     * 宽。
     */
    private int width;
    /**
     * 高。
     */
    private int height;

    /**
     * No constructor sets it; it stays 0 until setImage_size is called.
     */
    private long image_size;


    public Size() {

    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(String imagePath) {
        this.width = 200;
        this.height = 200;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth > 0) {
            this.width = options.outWidth;
        }

        if (options.outHeight > 0) {
            this.height = options.outHeight;
        }

        int rotate = ImHelper.getImageFileRotation(imagePath);
        if (rotate == 90 || rotate == 270) {
            // Example: a 4000x3000 file with rotation 90 becomes width 3000, height 4000.
            int temp = this.width;
            this.width = this.height;
            this.height = temp;
        }
    }

    public int getHeight() {
        return height;
    }

    public long getImage_size() {
        return image_size;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage_size(long image_size) {
        this.image_size = image_size;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
