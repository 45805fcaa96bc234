/*
 * Immutable bundle of four audio encoding integers: sample rate, channel count, input channel and
 * bit rate. They are set once through the constructor and read through getters; no value is
 * range-checked, so zero or negative inputs pass through unchanged.
 */
package com.valdanor.effect.render_engine_sdk.media;

import androidx.annotation.Keep;

@Keep
public class AudioEncodeConfig {

    // 音频采样率
    private int audioSampleRate;
    // 音频通道数
    private int channelCount;
    // 音频采样输入通道
    private int audioChannel;
    // 音频码率
    private int audioBitRate;

    public AudioEncodeConfig(int audioSampleRate, int channelCount, int audioChannel, int audioBitRate) {
        this.audioSampleRate = audioSampleRate;
        this.channelCount = channelCount;
        this.audioChannel = audioChannel;
        this.audioBitRate = audioBitRate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
