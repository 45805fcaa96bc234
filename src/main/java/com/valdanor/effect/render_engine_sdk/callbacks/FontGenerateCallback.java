/*
 * Contract the native engine calls for Java-side fonts. createFontFunc loads a font under a guid
 * and returns line metrics, createCharFunc returns a string's glyph metrics and pixel bytes for
 * that guid, and release ends the session.
 */
package com.valdanor.effect.render_engine_sdk.callbacks;

import androidx.annotation.Keep;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;

@Keep
public interface FontGenerateCallback {

    @Keep
    class FontRenderResult {
        public int width;
        public int height;
        public int bearingX;
        public int bearingY;
        public int advanceX;           //字符渲染矩形长宽、基于基线x坐标、基线y坐标距离顶部高度、字符间距
        public int lineHeight;
        public int lineAscender;
        public byte[] fontByte;
    }

    @Keep
    class FontLoadResult {
        public int lineHeight;
        public int lineAscender;
        public boolean isSuccess;
    }

    @CalledByNative
    void release();

    @CalledByNative
    FontLoadResult createFontFunc(String guid, String font_name, int font_size);

    @CalledByNative
    FontRenderResult createCharFunc(String guid, String text, int isBold);
}
