/*
 * Wraps a video player implementation for native callers: config sets the data source, and the
 * remaining calls query size or drive playback. Getters go through
 * ExceptionReporter.callWithTiming and map a null result to -1, while control calls run through
 * ExceptionReporter.runOnDefault and log before acting.
 */
package com.valdanor.effect.render_engine_sdk.media;

import effect.Player2;

import effect.VideoPlayerImpl;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.valdanor.effect.render_engine_sdk.annotations.CalledByNative;

import renderengine.EffectKeyUtils;

import app.effect2.Foundations;

import app.goku.ExceptionReporter;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@Keep
public class EffectVideoPlayer {
    private final String TAG = EffectKeyUtils.addPrefix("EffectVideoPlayer");
    private final Player2 impl;

    {
        // Runs in an instance initializer, so impl is set before any constructor body runs and
        // each instance gets its own player.
        impl = new VideoPlayerImpl();
    }

    @CalledByNative
    public void config(String path) {
        Foundations.foundation().LOG().i(TAG, "config() called: path = [" + path + "]");
        // Failures from setDataSource are logged with the stack trace and reported, then
        // swallowed, so the native caller gets no error signal from this method.
        try {
            impl.setDataSource(path);
        } catch (Exception e) {
            Foundations.foundation().LOG().e(TAG, "init decoder error " + Log.getStackTraceString(e));
            ExceptionReporter.getInstance().reportWithTag(e, TAG);
        }
    }

    @CalledByNative
    public int getVideoHeight() {
        Integer result = ExceptionReporter.callWithTiming(impl::getVideoHeight, TAG);
        // A null Integer would throw NullPointerException when unboxed to int, so it becomes -1
        // instead.
        return result == null ? -1 : result;
    }

    @CalledByNative
    public int getVideoTexture() {
        Integer result = ExceptionReporter.callWithTiming(impl::getDuration, TAG);
        return result == null ? -1 : result;
    }

    @CalledByNative
    public int getVideoWidth() {
        Integer result = ExceptionReporter.callWithTiming(impl::getVideoWidth, TAG);
        return result == null ? -1 : result;
    }

    @CalledByNative
    public void pause() {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "pause() called");
            impl.pause();
        }, TAG);
    }

    @CalledByNative
    public void release() {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "release() called");
            impl.release();
        }, TAG);
    }

    @CalledByNative
    public void resume() {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "resume() called");
            impl.resume();
        }, TAG);
    }

    @CalledByNative
    public void seek(float bitsLeft) {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "seek() called: seconds = [" + bitsLeft + "]");
            // Multiplies by 1000 and truncates toward zero, so 2.75 becomes 2750 before seekTo.
            impl.seekTo((int) (bitsLeft * 1000));
        }, TAG);
    }

    @CalledByNative
    public void setFps(int sliceCount) {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "setFps() called: fps = [" + sliceCount + "]");
            impl.seekTo(sliceCount);
        }, TAG);
    }
}
