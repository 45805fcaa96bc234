/*
 * Holds per-hand gesture results as a list of hand records (id, probability, box, landmark points
 * and class) plus two trigger status flags.
 */
package com.valdanor.effect.aipin_wrapper.gesture;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GestureEngineOutput extends EngineOutput {
    @Keep
    public static class HandInfo {
        public int handId = -1;
        public float handProb = 0.0f;
        public RectF handLocations = null;
        public int numPoints = 0;
        public float[] points = null;
        public int classId = 0;
    }

    public List<HandInfo> handInfos = new ArrayList<>();

    public boolean triggerStatusChanged = false;
    public boolean triggerAppear = false;

    /**
     * Combines every hand's classId with bitwise OR instead of adding them, so class ids 1 and 2
     * give 3, ids 2 and 2 give 2, and an empty list gives 0.
     */
    public int calcTriggerCount() {
        int count = 0;
        for (HandInfo handInfo : handInfos) {
            count |= handInfo.classId;
        }
        return count;
    }
}
