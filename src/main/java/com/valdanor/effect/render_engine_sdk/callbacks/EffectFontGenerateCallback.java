/*
 * Serves native font requests through Android text rendering. createFontFunc resolves a font name
 * to a Typeface once per guid and caches the resulting TextPaint. createCharFunc looks up that
 * paint, measures a string and rasterizes it into raw pixel bytes, so it returns null for any guid
 * not loaded first by createFontFunc. The cache is a plain HashMap shared by all calls and emptied
 * by release, and size and bold requests change the cached paint in place. Timing and outcome of
 * each font resolution are reported under the current biz type.
 */
package com.valdanor.effect.render_engine_sdk.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.font.bean.FontCreateType;

import renderengine.EffectKeyUtils;

import app.effect2.Foundations;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

import effectutil.BizType;
import effectutil.ChangePriceItem;
import effectutil.DnsManager;

@Keep
public class EffectFontGenerateCallback implements FontGenerateCallback {

    private static final String TAG = EffectKeyUtils.addPrefix("EffectFontGenerateCallback");
    @Nullable
    private String bizType = BizType.DEFAULT;

    /**
     * Keyed by the native guid: one paint per guid, reused and changed by later size and bold
     * requests, and emptied only by release.
     */
    @NonNull
    private final HashMap<String, TextPaint> fontMap = new HashMap<>();

    /**
     * 校验字体有效性
     *
     * @param fontPath 字体路径
     * @return true 有效 false 无效
     */
    private boolean checkFontValid(String fontPath) {
        try {
            // A font counts as valid only when this call does not throw; the Typeface built here
            // is thrown away.
            Typeface.createFromFile(fontPath);
            return true;
        } catch (Exception e) {
            Foundations.foundation().LOG().d(BizType.wrapTag(TAG), e);
        }

        return false;
    }

    /**
     * Tries the sources in order and falls back to Typeface.DEFAULT. An empty name gives the
     * default, and an existing valid file at name is loaded directly. Otherwise the name is
     * resolved to a library path. fontCreateType records which source was used and starts at
     * PLATFORM.
     */
    private TextPaint generateFont(String name, int size) {
        int fontCreateType = FontCreateType.PLATFORM.getValue();
        Typeface typeface;
        long startTimeMs = System.currentTimeMillis();
        try {
            // The loop body runs once; each break leaves with a chosen typeface without leaving
            // the try block.
            do {
                if (TextUtils.isEmpty(name)) {
                    typeface = Typeface.DEFAULT;
                    break;
                }

                File fontFile = new File(name);
                // Validating first means a corrupt local file falls through to the library lookup
                // instead of throwing into the catch.
                if (fontFile.exists() && !fontFile.isDirectory() && checkFontValid(name)) {
                    typeface = Typeface.createFromFile(fontFile);
                    fontCreateType = FontCreateType.SOURCE.getValue();
                    break;
                }

                String libFontName = DnsManager.resolveFontName(name);
                // A resolved name X gives fontLibraryDir() + X + separator + X, a file named like
                // its own folder.
                String libFontPath = BizType.fontLibraryDir() + libFontName + File.separator + libFontName;

                // An empty resolved name or an unloadable library file gives the default typeface,
                // and the type stays PLATFORM.
                if (TextUtils.isEmpty(DnsManager.resolveFontName(name)) || !checkFontValid(libFontPath)) {
                    typeface = Typeface.DEFAULT;
                    break;
                }

                typeface = Typeface.createFromFile(libFontPath);
                fontCreateType = FontCreateType.LIB.getValue();
                break;
            } while (true);

            // Success is also reported when the default typeface was chosen; fontCreateType tells
            // which path was taken.
            ChangePriceItem.reportSuccess(startTimeMs, bizType, fontCreateType, name, size);

            Foundations.foundation().LOG().d(BizType.wrapTag(TAG), "EffectFontGenerateCallback.generateFont() success name:" + name + " fontCreateType:" + fontCreateType + " size:" + size);
        } catch (Exception e) {
            Foundations.foundation().LOG().e(TAG, e);

            Foundations.foundation().LOG().d(BizType.wrapTag(TAG), "EffectFontGenerateCallback.generateFont() fail name:" + name +
                    " fontCreateType:" + fontCreateType +
                    " size:" + size +
                    " exception:" + e.getMessage());

            ChangePriceItem.reportFailure(startTimeMs, bizType, fontCreateType, name, size, e);

            // Any exception still yields a usable paint, so createFontFunc never caches null.
            typeface = Typeface.DEFAULT;
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GREEN);
        textPaint.setTypeface(typeface);
        return textPaint;
    }

    /**
     * Returns null for zero or negative dimensions, such as text whose ink bounds are empty, or
     * when allocation or drawing throws; callers must accept null.
     */
    private Bitmap generateFontBitmap(TextPaint fontPaint, String text, int width, int height,
                                      int x, int y) {
        Bitmap charBitmap = null;
        if (width > 0 && height > 0) {
            try {
                charBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(charBitmap);
                // x and y shift the text origin so that the ink box starts at the bitmap's
                // top-left pixel.
                newCanvas.drawText(text, x, y , fontPaint);
                newCanvas.save();
            } catch (Exception e) {
                Foundations.foundation().LOG().d(BizType.wrapTag(TAG), e);
            }
        }

        return charBitmap;
    }

    /**
     * Returns null for a null or recycled bitmap; otherwise the pixels are copied in the bitmap's
     * own layout.
     */
    private byte[] translateBitmapToByteBuffer(Bitmap bitmap) {
        byte[] byteBuffer = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Holds getByteCount bytes; a 10x12 ARGB_8888 glyph with no row padding gives 480
            // bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            byteBuffer = buffer.array();
        }

        return byteBuffer;
    }

    @Override
    public FontRenderResult createCharFunc(String guid, String text, int isBold) {
        Foundations.foundation().LOG().i(TAG, "FontGenerateCallback.createCharFunc text: %s", text);

        TextPaint fontPaint = fontMap.get(guid);
        if (fontPaint == null) {
            return null;
        }

        // Bold is stored on the shared cached paint, so each call sets it explicitly instead of
        // relying on the previous call.
        if (isBold == 1) {
            fontPaint.setFakeBoldText(true);
        } else {
            fontPaint.setFakeBoldText(false);
        }

        long createCharStartTime = SystemClock.uptimeMillis();
        FontRenderResult fontRenderResult = new FontRenderResult();

        Rect rect = new Rect();
        // Bounds are relative to the baseline origin, and top is negative above the baseline.
        fontPaint.getTextBounds(text, 0, text.length(), rect);
        fontRenderResult.width = rect.width();
        fontRenderResult.height = rect.height();

        fontRenderResult.bearingX = rect.left;
        // Bounds with left=1, top=-14, right=9, bottom=3 give width 8, height 17, bearingX 1 and
        // bearingY 14; drawing at x=-1, y=14 puts the ink at pixel (0,0).
        fontRenderResult.bearingY = Math.abs(rect.top);
        // The pen advance includes side bearings, so it can exceed width.
        fontRenderResult.advanceX = (int)fontPaint.measureText(text);

        fontRenderResult.lineAscender = Math.abs((int)fontPaint.ascent());  //line ascender of font
        fontRenderResult.lineHeight = (int)fontPaint.getFontSpacing();      //line height of font

        Bitmap fontBitmap = generateFontBitmap(fontPaint, text, fontRenderResult.width,
                fontRenderResult.height, -fontRenderResult.bearingX, fontRenderResult.bearingY);

        fontRenderResult.fontByte = translateBitmapToByteBuffer(fontBitmap);

        // The pixels are already copied into fontByte, so the bitmap can be recycled at once.
        if (fontBitmap != null) {
            fontBitmap.recycle();
        }

        //end generate font bitmap
        long createCharEndTime = SystemClock.uptimeMillis();
        Foundations.foundation().LOG().i(TAG, "char create cost : " + (createCharEndTime - createCharStartTime));
        return fontRenderResult;
    }

    @Override
    public FontLoadResult createFontFunc(String guid, String name, int size) {

        Foundations.foundation().LOG().i(TAG, "FontGenerateCallback.createFontFunc guid: %s, name: %s, size: %s", guid, name, size);

        // Only the first request for a guid resolves the font; later calls ignore name and only
        // update the size.
        TextPaint textPaint = fontMap.get(guid);

        if (textPaint == null) {
            textPaint = generateFont(name, size);
            fontMap.put(guid, textPaint);
        }

        //按当前字号设置
        if (textPaint.getTextSize() != size) {
            textPaint.setTextSize(size);
        }

        FontLoadResult fontLoadResult = new FontLoadResult();
        fontLoadResult.lineHeight = (int) textPaint.getFontSpacing();
        fontLoadResult.lineAscender = (int) Math.abs(textPaint.ascent());
        // Always true, because generateFont falls back to the default typeface instead of failing.
        fontLoadResult.isSuccess = true;
        return fontLoadResult;
    }

    @Override
    public void release() {
        Foundations.foundation().LOG().i(TAG, "release");
        // After this, createCharFunc returns null for every guid until fonts are loaded again.
        fontMap.clear();
    }

    public EffectFontGenerateCallback() {
    }

    /**
     * A null here replaces BizType.DEFAULT and is passed unchanged to the success and failure
     * reports.
     */
    public EffectFontGenerateCallback(@Nullable String bizType) {
        this.bizType = bizType;
    }

    /**
     * 设置业务类型
     *
     * @param bizType 业务类型
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
        Foundations.foundation().LOG().i(TAG, "setBizType() bizType:" + bizType);
    }

}
