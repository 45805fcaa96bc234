/*
 * Native code calls onAudioFrame with a buffer of audio samples, their format, the valid byte
 * length and a nanosecond timestamp.
 */
package com.valdanor.effect.render_engine_sdk.callbacks;

import androidx.annotation.Keep;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;

import java.nio.ByteBuffer;

@Keep
public interface IAudioFrameCallback {
    @CalledByNative
    void onAudioFrame(ByteBuffer byteBuffer, int sampleRate, int channel, int sampleSizeInBits, int bufferLen, long timestampNs);
}
