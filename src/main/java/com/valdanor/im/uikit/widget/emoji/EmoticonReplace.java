package com.valdanor.im.uikit.widget.emoji;

import android.graphics.Bitmap;

/**
 * A stretch of text [start, end) that is drawn as an emoji image.
 */
public class EmoticonReplace {

    private final int start;
    private final int end;
    private final Bitmap res;

    public EmoticonReplace(int start, int end, Bitmap res) {
        this.start = start;
        this.end = end;
        this.res = res;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public Bitmap getRes() {
        return res;
    }
}
