/*
 * Face-swap result holding two RGBA-sized pixel lists with their dimensions, a placement list and
 * x/y offsets. getEmptyFaceSwapOutput builds a placeholder result filled with zeros at fixed
 * sizes.
 */
package com.valdanor.effect.aipin_wrapper.faceSwap;

import androidx.annotation.Keep;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;

import java.util.ArrayList;

@Keep
public class FaceSwapEngineOutput extends EngineOutput {
    /**
     * Pixels are stored as boxed Integers, four entries per pixel in the empty output.
     */
    public ArrayList<Integer> targetFaceImagePixels = new ArrayList<>();
    public ArrayList<Integer> swappedFaceImagePixels = new ArrayList<>();
    public int templateImageWidth;
    public int templateImageHeight;
    public int swappedImageWidth;
    public int swappedImageHeight;

    // 人脸换到贴片上的位置
    public ArrayList<Float> rotatedRectF = new ArrayList<>();

    public int offsetX;
    public int offsetY;

    /**
     * Target list: 256*256*4 = 262144 zeros. Swapped list: 160*160*4 = 102400 zeros. Offsets are
     * zero.
     */
    public static FaceSwapEngineOutput getEmptyFaceSwapOutput() {
        FaceSwapEngineOutput res = new FaceSwapEngineOutput();
        res.templateImageWidth = 256;
        res.templateImageHeight = 256;
        res.targetFaceImagePixels = new ArrayList<>();
        for (int i = 0; i < res.templateImageWidth * res.templateImageHeight * 4; i++) {
            res.targetFaceImagePixels.add(0);
        }
        res.swappedImageHeight = 160;
        res.swappedImageWidth = 160;
        res.swappedFaceImagePixels = new ArrayList<>();
        for (int i = 0; i < res.swappedImageWidth * res.swappedImageHeight * 4; i++) {
            res.swappedFaceImagePixels.add(0);
        }
        res.offsetX = 0;
        res.offsetY = 0;
        // rotatedRectF is not reassigned, so this appends to the field's initial empty list and
        // ends with 8 zeros.
        for (int i = 0; i < 8; i++) {
            res.rotatedRectF.add(0f);
        }
        return res;
    }
}
