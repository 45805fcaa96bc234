/*
 * Carries the settings for one gesture engine run: a trigger value, a skip value and a nested
 * context. The context holds the model selection, the resize size and the detector and tracker
 * thresholds. The four mask constants are single bits, so a model mask combines them with bitwise
 * OR. Every context field has a default, so the no-argument constructor gives a complete
 * configuration, while the ten-argument constructor replaces all fields at once.
 */
package com.valdanor.effect.aipin_wrapper.gesture;

import androidx.annotation.Keep;

import com.valdanor.effect.aipin_wrapper.core.EngineInput;

@Keep
public class GestureEngineInput extends EngineInput {
    @Keep
    public static class GestureEngineContext {
        /**
         * Bit set of stages to run: the default 7 is 0x01 | 0x02 | 0x04 (detect, track and
         * classify), and adding the landmark bit would give 15.
         */
        public int modelMask = 7;
        public int resizedImageWidth = 288;
        public int resizedImageHeight = 512;
        public int thresholdNotHand = 0;
        public float thresholdDetectorScore = 0.5f;
        public float thresholdDetectorIou = 0.3f;
        public float thresholdTrackerScore = 0.6f;
        public float thresholdTrackerIou = 0.5f;
        public float thresholdMinSize = 0.05f;
        public float trackerAlpha = 0.4f;

        public GestureEngineContext() {}

        public GestureEngineContext(int modelMask,
                                    int resizedImageWidth,
                                    int resizedImageHeight,
                                    int thresholdNotHand,
                                    float thresholdDetectorScore,
                                    float thresholdDetectorIou,
                                    float thresholdTrackerScore,
                                    float thresholdTrackerIou,
                                    float thresholdMinSize,
                                    float trackerAlpha) {
            this.modelMask = modelMask;
            this.resizedImageWidth = resizedImageWidth;
            this.resizedImageHeight = resizedImageHeight;
            this.thresholdNotHand = thresholdNotHand;
            this.thresholdDetectorScore = thresholdDetectorScore;
            this.thresholdDetectorIou = thresholdDetectorIou;
            this.thresholdTrackerScore = thresholdTrackerScore;
            this.thresholdTrackerIou = thresholdTrackerIou;
            this.thresholdMinSize = thresholdMinSize;
            this.trackerAlpha = trackerAlpha;
        }
    }

    public static final int GESTURE_DETECT_MASK = 0x01;
    public static final int GESTURE_TRACK_MASK = 0x02;
    public static final int GESTURE_CLASSIFY_MASK = 0x04;
    public static final int GESTURE_LANDMARK_MASK = 0x08;

    public int trigger = 0;

    public int skip = 0;

    /**
     * Starts as a default context, so callers can change single fields without building a new
     * context.
     */
    public GestureEngineContext context = new GestureEngineContext();
}
