package com.valdanor.kuaituantuan.image_edit.core.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker chosen from the sticker panel; stickerId names it in the edit report.
 */
public class ImageStickerItem extends StickerItem {
    public final Drawable drawable;
    public final String stickerId;

    public ImageStickerItem(Drawable drawable, String stickerId) {
        this.drawable = drawable;
        this.stickerId = stickerId;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    @Override
    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
