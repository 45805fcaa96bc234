/*
 * Holds a segmentation result: per-pixel alpha values and an optional float array in a nested
 * record, optional face landmark lists, and the segment image size.
 */
package com.valdanor.effect.aipin_wrapper.segment;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.core.EngineOutput;

import java.util.ArrayList;

@Keep
public class SegmentEngineOutput extends EngineOutput {
    @Keep
    public static class SegmentInfo {
        public float[] imageAlphaChannelList = null;
        @Nullable
        public float[] mTlvArray = null;
    }

    /**
     * Marked nullable even though it starts as an empty record, so readers check it before use.
     */
    @Nullable
    public SegmentInfo segmentInfo = new SegmentInfo();
    public ArrayList<Float> faceLandmark = null;
    public ArrayList<Float> extendedFaceLandmark = null;
    public int imageSegmentWidth;
    public int imageSegmentHeight;
}
