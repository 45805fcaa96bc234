/*
 * Builds payloads for engine events by packing values into a fixed set of generic slots: one
 * boolean, three ints, a JSON string and a float array. Each static builder fills only the slots
 * its event uses and leaves the rest at Java defaults, so the receiving side must know which slots
 * each event kind reads.
 */
package com.valdanor.effect.render_engine_sdk.event;

import android.graphics.RectF;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class EffectEventData {
    boolean bool0;
    int int0;
    int int1;
    int int2;
    /**
     * Defaults to false; only setSticky changes it, and none of the builders set it.
     */
    boolean sticky;

    @Nullable
    String jsonString;

    @Nullable
    float[] arrayF;

    @SuppressWarnings("unused")
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public EffectEventData() {
    }


    // volantis配置相关的事件名
    public static class VolantisConfigKeys {
        public static String queryVolantisConfig = "queryVolantisConfig";
        public static String volantisConfig = "volantisConfig";
    }

    public static EffectEventData buildControlEvent(boolean value, int action) {
        EffectEventData data = new EffectEventData();
        data.bool0 = value;
        data.int0 = action;
        return data;
    }

    public static EffectEventData buildJsonEvent(String value) {
        EffectEventData data = new EffectEventData();
        data.jsonString = value;
        return data;
    }

    public static EffectEventData buildDeviceEvent(int width, int height, int orientation) {
        EffectEventData data = new EffectEventData();
        // Slot order differs from parameter order: orientation goes to int0, width to int1 and
        // height to int2, so (1080, 1920, 90) stores 90, 1080, 1920.
        data.int0 = orientation;
        data.int1 = width;
        data.int2 = height;
        return data;
    }

    public static EffectEventData buildSegmentEvent(int segment, int category,
                                                    @Nullable float[] rectF) {
        EffectEventData data = new EffectEventData();
        data.int0 = segment;
        data.int1 = category;
        data.arrayF = rectF;
        return data;
    }

    public static EffectEventData buildBorderEvent(int orientation, @Nullable RectF rectF) {
        EffectEventData data = new EffectEventData();
        data.int0 = orientation;
        // A four-element array is always stored, in left, top, right, bottom order; a null rectF
        // leaves it as 0, 0, 0, 0 rather than null.
        float[] borders = new float[4];
        if (rectF != null) {
            borders[0] = rectF.left;
            borders[1] = rectF.top;
            borders[2] = rectF.right;
            borders[3] = rectF.bottom;
        }
        data.arrayF = borders;
        return data;
    }


}
