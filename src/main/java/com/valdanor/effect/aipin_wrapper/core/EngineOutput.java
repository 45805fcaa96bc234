/*
 * Base for engine results. It holds a detect code, image size, scene, a native data handle, the
 * model id and per-stage timing values. The detect code starts at -1 to mean unset. It is filled
 * either from the first float of a result buffer or by setDetectCodeError. getDetectStatus then
 * folds it into three statuses.
 */
package com.valdanor.effect.aipin_wrapper.core;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.External;

import java.nio.FloatBuffer;

@Keep
public abstract class EngineOutput {
    public long detectCost = 0;
    public int width = 0;
    public int height = 0;
    public int scene = 0;
    /**
     * -1 marks that no code has been set yet; getDetectStatus checks for it in debug mode.
     */
    public int mDetectCode = -1;
    public long dataHandle;
    public @Nullable String modelId;

    /**
     * Timing values are only stored and returned by the setters and getters below. The stages are
     * stored as longs and the native wall and CPU times as floats.
     */
    private long detectCheckInputTime = 0;
    private long detectNativeTime = 0;
    private long detectParseDataTime = 0;
    private long detectTotalTime = 0;
    private float detectNativeWallTime = 0;
    private float detectNativeCpuTime = 0;

    public void setDetectCodeError(int code) {
        this.mDetectCode = code;
    }

    /**
     * Reads one float and advances the buffer position by one. An empty buffer leaves the code
     * unchanged. The cast truncates, so 20003.0f gives 20003.
     */
    public void getDetectCodeFromBuffer(@NonNull FloatBuffer dataBuffer) {
        if (dataBuffer.hasRemaining()) {
            mDetectCode = (int) dataBuffer.get();
        }
    }

    /**
     * Maps code 0 to 0, code 20003 to 1 and any other code to 2; for example, -1 or 5 both give 2.
     * In debug mode, calling this before any code is set throws an AssertionError instead.
     */
    public int getDetectStatus() {
        if (External.Holder.implNew.isDebug() && mDetectCode == -1) {
            throw new AssertionError("mDetectCode not inited");
        }

        if (mDetectCode == 0) {
            return 0;
        }

        if (mDetectCode == 20003) {
            return 1;
        }

        return 2;
    }

    public void setDetectCheckInputTime(long time) {
        detectCheckInputTime = time;
    }

    public long getDetectCheckInputTime() {
        return detectCheckInputTime;
    }

    public void setDetectParseDataTime(long time) {
        detectParseDataTime = time;
    }

    public long getDetectParseDataTime() {
        return detectParseDataTime;
    }

    public void setDetectNativeTime(long time) {
        detectNativeTime = time;
    }

    public long getDetectNativeTime() {
        return detectNativeTime;
    }

    public void setDetectTotalTime(long time) {
        detectTotalTime = time;
    }

    public long getDetectTotalTime() {
        return detectTotalTime;
    }

    public void setDetectNativeWallTime(float time) {
        this.detectNativeWallTime = time;
    }

    public float getDetectNativeWallTime() {
        return detectNativeWallTime;
    }

    public void setDetectNativeCpuTime(float time) {
        this.detectNativeCpuTime = time;
    }

    public float getDetectNativeCpuTime() {
        return detectNativeCpuTime;
    }
}
