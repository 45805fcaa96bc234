/*
 * Exposes the audio player from AudioPlayerBase to native code: methods marked @CalledByNative are
 * invoked from the native side, and @Keep stops shrinking from removing or renaming them. Every
 * override except onAudioFrameCapturedWrapper only calls the super implementation, so playback
 * behaviour lives in the base class. Captured audio frames flow the other way, from the wrapper
 * into the native onAudioFrameCaptured.
 */
package com.valdanor.effect.render_engine_sdk.media;

import effect.AudioPlayerBase;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;

/**
 * Lint flags calls from code targeting below API 16; the annotation does not block them at
 * runtime.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
@Keep
public class EffectAudioPlayer extends AudioPlayerBase {

    @CalledByNative
    @Override
    public boolean config(String path, int outCallback, long inCallback) {
        return super.config(path, outCallback, inCallback);
    }

    @CalledByNative
    @Override
    public void exit() {
        super.exit();
    }

    @CalledByNative
    @Override
    public int getAudioBitRate() {
        return super.getAudioBitRate();
    }

    @CalledByNative
    @Override
    public int getAudioChannel() {
        return super.getAudioChannel();
    }

    @Override
    public AudioEncodeConfig getAudioConfig() {
        return super.getAudioConfig();
    }

    @CalledByNative
    @Override
    public int getAudioSampleRate() {
        return super.getAudioSampleRate();
    }

    @CalledByNative
    @Override
    public int getChannelCount() {
        return super.getChannelCount();
    }

    @Override
    public void onAudioFrameCapturedWrapper(long callback, byte[] audioData, int pts, int sampleRate, int channel, int mPerFrameSize, long timeStamp) {
        // Forwards every argument unchanged to the native method, which throws
        // UnsatisfiedLinkError if no native implementation has been loaded or registered.
        onAudioFrameCaptured(callback, audioData, pts, sampleRate, channel, mPerFrameSize, timeStamp);
    }

    private native void onAudioFrameCaptured(long callback, byte[] audioData, int pts,
                                             int sampleRate, int channel, int mPerFrameSize, long timeStamp);

    @Override
    public void run() {
        super.run();
    }

    @CalledByNative
    @Override
    public void seek(float pos) {
        super.seek(pos);
    }

    @Override
    public void setCallback(long callback) {
        super.setCallback(callback);
    }

    @CalledByNative
    @Override
    public boolean startPlay() {
        return super.startPlay();
    }

    @CalledByNative
    @Override
    public void stopPlay() {
        super.stopPlay();
    }
}
