/*
 * Face detection result with one FaceInfo per detected face. It also has flags for whether faces
 * or triggers appeared or changed, and an optional raw float array. Each FaceInfo holds the face
 * box, angles, score, emotion, trigger bits and several landmark and attribute lists. Lists stay
 * null until filled.
 */
package com.valdanor.effect.aipin_wrapper.face;

import android.graphics.RectF;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FaceEngineOutput extends EngineOutput {

    /**
     * faceAttr 的默认值 = （-1000）
     */
    public static final float FACE_ATTR_DEFAULT_VALUE = -1000f;

    /**
     * Per-face data. The angles and faceId default to -1, and all point and attribute lists start
     * null.
     */
    @Keep
    public static class FaceInfo {
        public float faceId = -1f;
        public ArrayList<Float> faceLandMarksList = null;
        public RectF faceBorder = null;

        /**
         * @deprecated 改用 trigger 标志位
         */
        @Deprecated
        public boolean openBigEye = false;
        public float pitch = -1f;
        public float yaw = -1f;
        public float roll = -1f;
        /**
         * 动作触发标志位，可按位组合
         */
        public int trigger = 0;

        public float score = 0f;
        public int emotion = 0;
        public ArrayList<Float> extendedLandmarksList = null;
        public ArrayList<Float> leftEyeIrisList = null;
        public ArrayList<Float> leftEyeLandMarksList = null;
        public ArrayList<Float> rightEyeIrisList = null;
        public ArrayList<Float> rightEyeLandMarksList = null;
        public ArrayList<Float> mouthLandMarksList = null;
        public ArrayList<Float> faceAttrList = null;
        public ArrayList<Float> faceLandmarkVisibleList = null;
        public ArrayList<Float> denseLeftIrisPoints = null;
        public ArrayList<Float> denseRightIrisPoints = null;

        public FaceInfo() {
        }

        /**
         * Prints only the box, yaw, roll, trigger, score and attribute list, leaving out the
         * landmark lists.
         */
        @Override
        public String toString() {
            return "FaceInfo{" + "faceBorder=" + faceBorder + ", yaw=" + yaw + ", roll=" + roll + ", trigger="
                    + trigger + ", score=" + score + ", faceAttrList=" + faceAttrList + '}';
        }
    }

    /**
     * 10 is only the starting capacity; the list can hold any number of faces.
     */
    public List<FaceInfo> faceInfos = new ArrayList<>(10);
    public boolean triggerStatusChanged = false;
    public boolean faceStatusChanged = false;
    public boolean triggerAppear = false;
    public boolean faceAppear = false;

    @Nullable
    public float[] tlvData = null;

    public FaceEngineOutput() {
    }

    /**
     * Returns the bitwise OR of all faces' trigger bits, not a count. For example, faces with
     * triggers 1 and 3 give 3, and no faces give 0.
     */
    public int calcTriggerCount() {
        int count = 0;
        for (FaceInfo faceInfo : faceInfos) {
            count |= faceInfo.trigger;
        }
        return count;
    }
}
