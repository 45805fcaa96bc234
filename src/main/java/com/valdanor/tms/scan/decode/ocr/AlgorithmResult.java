/*
 * Carries one recognition hit from a native algorithm: decoded text, barcode format, optional
 * corner points, OCR text, a source tag and diagnostic text, kept Serializable so it can travel as
 * a whole.
 */
package com.valdanor.tms.scan.decode.ocr;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class AlgorithmResult implements Serializable {
    private static final long serialVersionUID = -5218754622312183668L;

    public float[] points;
    public String barcodeFormat;
    private String text;
    public String source;
    public String ocrText;
    // 用于辅助表明运行成功or错误的原因
    public String logInfo;

    public AlgorithmResult(String text, String barcodeFormat) {
        this.text = text;
        this.barcodeFormat = barcodeFormat;
    }

    /**
     * True only when source is exactly "ocr"; a null source gives false because TextUtils.equals
     * is null-safe.
     */
    public boolean fromOcr(){
        return TextUtils.equals("ocr",source);
    }

    @Override
    public String toString() {
        return "AlgorithmResult{" +
                "points=" + Arrays.toString(points) +
                ", barcodeFormat='" + barcodeFormat + '\'' +
                ", text='" + text + '\'' +
                ", source='" + source + '\'' +
                ", ocrText='" + ocrText + '\'' +
                ", logInfo='" + logInfo + '\'' +
                '}';
    }

    public AlgorithmResult() {
    }

    public String getOcrText() {
        return ocrText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
