/*
 * Wraps a native muxer handle that writes encoded audio and video samples, described by
 * MediaFormat and MediaCodec.BufferInfo, into an output file. A constructor loads the native
 * libraries and creates the handle, moving mState from 0 to 1 on success. addTrack then registers
 * each stream, start moves the muxer to state 2, and writeSampleData copies each sample into a
 * fresh array. It forwards that copy with timestamps rebased to the track's first sample. Track
 * registration and sample writes share mLock.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCBase;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.geometry.ChangePriceItem;
import com.valdanor.core.log.Logger;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCCodec.TronAudioCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class TronMuxer {

    private static final String TAG = "TronMuxer";
    private static final String CSD_0 = "csd-0";
    private static final String CSD_1 = "csd-1";

    /**
     * Native handle; it holds a positive value only when _init returned one, and that is the only
     * way mState reaches 1.
     */
    private long mNativeMuxerObject = 0;

    /**
     * These indices are fixed, not counted. addTrack always returns 1 for audio and 2 for video,
     * and writeSampleData compares trackIndex against them.
     */
    private int mAudioTrackIndex = 1;
    private int mVideoTrackIndex = 2;

    private final Object mLock = new Object();

    private int mOrientationHint;

    /**
     * Long.MIN_VALUE means no sample seen yet for that track. start resets both.
     */
    private long mFirstVideoTimestamps;
    private long mFirstAudioTimestamps;




    private ByteBuffer mAudioCSD0;
    private String mMetaData = "";

    private native long _init(String path, int formatId);
    private native int _addVideoTrack(long muxerP, int codecId, long bitRate, int width, int height, int frameRate, int gopSize, int videoDelay,
                                         int videoReferences, int orientation, byte[] extraData, int extraSize);
    private native int _addAudioTrack(long muxerP, int codecID, int format, long bitRate, int channels,
                                         int sampleRate, byte[] extraData, int extraSize);
    private native int _writeVideoData(long muxerP, byte[] videoData, int videoDataSize, long timeUs, int keyFrame, long dts);
    private native int _writeAudioData(long muxerP, byte[] audioData, int audioDataSize, long timeInUs, int sampleCnt);
    private native int _start(long muxerP, String metaData);
    private native int _stop(long muxerP);
    private native int _release(long muxerP);

    /**
     * Checks absolute indices 0 to 3, ignoring the buffer position and bufferInfo.offset. A buffer
     * starting 00 00 00 01 counts when its limit is 5 or more; one of exactly 4 bytes does not.
     */
    private boolean hasStartCode(ByteBuffer buffer) {
        int limit = buffer.limit();
        if (limit <= 4)
            return false;
        return buffer.get(0) == 0 && buffer.get(1) == 0 && buffer.get(2) == 0 && buffer.get(3) == 1;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private boolean isAudioMIME(MediaFormat mediaFormat) {
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        return !TextUtils.isEmpty(mime) && mime.startsWith("audio/");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int getIntegerFromFormat(MediaFormat mediaFormat, String keyName, int defaultValue) {
        try {
            return mediaFormat.getInteger(keyName);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    /**
     * 0 means no native handle, 1 means created and 2 means started; stop and release do not
     * change it.
     */
    private AtomicInteger mState = new AtomicInteger();

    /**
     * Uses format id 0. If the libraries fail to load or _init returns 0 or less, mState stays 0,
     * so start does nothing and writeSampleData throws.
     */
    public TronMuxer(String outputFile) {
        TronApi.loadTronLib();
        if (TronApi.isTronAvLoaded()) {
            mNativeMuxerObject = this._init(outputFile, 0);
            if (mNativeMuxerObject > 0) {
                mState.set(1);
            }
        }
    }

    public TronMuxer(String outputFile, int formatId, String meta) {
        mMetaData = meta;
        TronApi.loadTronLib();
        if (TronApi.isTronAvLoaded()) {
            mNativeMuxerObject = this._init(outputFile, formatId);
            if (mNativeMuxerObject > 0) {
                mState.set(1);
            }
        }
    }

    /**
     * The argument is ignored; the result only says whether the native libraries are loaded.
     */
    public boolean isSupportedFormat(int outputFormat) {
        TronApi.loadTronLib();
        return TronApi.isTronAvLoaded();
    }

    /**
     * The value is read by addTrack for video, so it must be set before the video track is added.
     */
    public void setOrientationHint(int degrees) {
        if (degrees != 0 && degrees != 90 && degrees != 180
                && degrees != 270) {
            throw new IllegalArgumentException("Unsupported angle: " + degrees);
        }
        mOrientationHint = degrees;
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int addTrack(MediaFormat mediaFormat)  {
        synchronized (mLock) {
            if (!isAudioMIME(mediaFormat)) {
                byte[] extraData = null;
                int extraSize = 0;
                // Extradata is built only when csd-0 and csd-1 are both present and non-null. It
                // holds the remaining bytes of csd-0 followed by those of csd-1, so 20 and 8 bytes
                // give extraSize 28. duplicate() leaves the format's own buffer positions
                // untouched.
                if (mediaFormat.containsKey(CSD_0) && mediaFormat.containsKey(CSD_1)) {
                    ByteBuffer CSD_0Buffer = mediaFormat.getByteBuffer(CSD_0);
                    ByteBuffer CSD_1Buffer = mediaFormat.getByteBuffer(CSD_1);

                    if (CSD_0Buffer != null && CSD_1Buffer != null) {
                        ByteBuffer mergedBuffer = ByteBuffer.allocate(CSD_0Buffer.remaining() + CSD_1Buffer.remaining());

                        mergedBuffer.put(CSD_0Buffer.duplicate());
                        mergedBuffer.put(CSD_1Buffer.duplicate());
                        extraData = mergedBuffer.array();
                        extraSize = extraData.length;

                    }
                }
                // Missing optional keys fall back to bitrate 0, GOP 0, 30 fps and no B-frames.
                // Width and height have no default, so a format lacking them throws.
                int videoBitrate = getIntegerFromFormat(mediaFormat, "bitrate", 0);
                int gopSize = getIntegerFromFormat(mediaFormat, "i-frame-interval", 0);
                int frameRate = getIntegerFromFormat(mediaFormat, "frame-rate", 30);
                int hasBFrame = getIntegerFromFormat(mediaFormat, "has-b-frame", 0);
                // has-b-frame goes in the videoDelay argument. The native return value is ignored
                // and the fixed video index is returned.
                _addVideoTrack(mNativeMuxerObject, 0, videoBitrate, mediaFormat.getInteger(MediaFormat.KEY_WIDTH),
                        mediaFormat.getInteger(MediaFormat.KEY_HEIGHT), frameRate, gopSize, hasBFrame, 0, mOrientationHint, extraData, extraSize);
                return mVideoTrackIndex;
            } else {
                // The whole backing array of csd-0 is passed regardless of position or limit, so
                // csd-0 must be array-backed. S16 is the sample format for every audio track, and
                // bit rate, channel count and sample rate must be present.
                if (mediaFormat.containsKey(CSD_0)) {
                    mAudioCSD0 = mediaFormat.getByteBuffer(CSD_0);
                    Logger.i(TAG, "get audio csd-0: " + mAudioCSD0);
                    _addAudioTrack(mNativeMuxerObject, 0, TronAudioCodec.SampleFormat.AV_SAMPLE_FMT_S16.ordinal(),
                            mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE),
                            mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                            mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), mAudioCSD0.array(), mAudioCSD0.array().length);
                } else {
                    _addAudioTrack(mNativeMuxerObject, 0, TronAudioCodec.SampleFormat.AV_SAMPLE_FMT_S16.ordinal(),
                            mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE),
                            mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                            mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), null, 0);
                }
                return mAudioTrackIndex;
            }
        }
    }

    public void start() {
        // Only a freshly created muxer starts; in any other state the call has no effect. A
        // negative native result throws and leaves mState at 1.
        if (mState.get() != 1) {
            return;
        }
        int ret = _start(mNativeMuxerObject, mMetaData);
        if (ret < 0) {
            throw new IllegalStateException("TronMuxer start ret: " + ret);
        }
        mState.set(2);
        mFirstVideoTimestamps = Long.MIN_VALUE;
        mFirstAudioTimestamps = Long.MIN_VALUE;
    }

    public void stop() {
        // Runs in state 1 or 2 and leaves mState as it was, so a later write still passes the
        // state check.
        if (!(mState.get() == 1 || mState.get() == 2)) {
            return;
        }

        int ret = _stop(mNativeMuxerObject);
        if (ret < 0) {
            throw new IllegalStateException("TronMuxer stop ret: " + ret);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer encodeBuffer,
                                @NonNull MediaCodec.BufferInfo bufferInfo) {
        // Throws unless start has succeeded; this check runs outside mLock.
        if (mState.get() != 2) {
            throw new IllegalStateException("Wrong State: " + mState.get());
        }
        synchronized (mLock) {
            // Strips a leading four-byte start code by changing the caller's BufferInfo itself, so
            // offset 0 and size 100 become 4 and 96.
            if (hasStartCode(encodeBuffer)) {
                bufferInfo.offset += 4;
                bufferInfo.size -= 4;
            }

            byte[] outByte = new byte[bufferInfo.size];
            // A direct buffer is read through its position, which is left just past the copied
            // bytes; a heap buffer is copied straight from its backing array.
            if (encodeBuffer.isDirect()) {
                encodeBuffer.position(bufferInfo.offset);
                encodeBuffer.get(outByte, 0, bufferInfo.size);
            } else {
                System.arraycopy(encodeBuffer.array(), bufferInfo.offset, outByte, 0, bufferInfo.size);
            }
            // A track index other than 1 or 2 is copied and then dropped without error.
            if (trackIndex == mVideoTrackIndex) {
                if (mFirstVideoTimestamps == Long.MIN_VALUE) {
                    Logger.i(TAG, "mFirstVideoTimestamps:" + bufferInfo.presentationTimeUs);
                    mFirstVideoTimestamps = bufferInfo.presentationTimeUs;
                }
                // Times are relative to the track's first sample: pts 1_000_000 and then 1_033_333
                // us are written as 0 and 33_333. The same value is passed as pts and dts. The
                // sync-frame flag bit marks a key frame.
                _writeVideoData(mNativeMuxerObject, outByte, bufferInfo.size, bufferInfo.presentationTimeUs - mFirstVideoTimestamps, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0 ? 1 : 0, bufferInfo.presentationTimeUs - mFirstVideoTimestamps);
            } else if (trackIndex == mAudioTrackIndex) {
                // Audio is rebased on its own first sample, independent of video, so each track
                // starts at 0 even if one began later.
                if (mFirstAudioTimestamps == Long.MIN_VALUE) {
                    Logger.i(TAG, "mFirstAudioTimestamps:" + bufferInfo.presentationTimeUs);
                    mFirstAudioTimestamps = bufferInfo.presentationTimeUs;
                }
                _writeAudioData(mNativeMuxerObject, outByte, bufferInfo.size, bufferInfo.presentationTimeUs - mFirstAudioTimestamps, bufferInfo.flags);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int writeSampleData(int trackIndex, ByteBuffer encodeBuffer,
                                @NonNull ChangePriceItem bufferInfo) {
        if (mState.get() != 2) {
            return -1;
        }
        // this overload cannot write data and fails on any non-null buffer
        if (encodeBuffer != null) {
            throw null;
        }
        return -1;
    }



    public TronMuxer(String outputFile, int formatId) {
      this(outputFile, formatId, "");
    }

    public void release() {
        // The handle field and mState keep their values after the native release.
        _release(mNativeMuxerObject);
    }
}
