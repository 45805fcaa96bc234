/*
 * Decodes the first audio track of a file on a background thread, plays the PCM through an
 * AudioTrack and hands each decoded chunk to the subclass's onAudioFrameCapturedWrapper together
 * with a native callback handle. config tears down any running decode loop, opens the extractor,
 * decoder and track, then posts this Runnable. run then drives samples from the extractor through
 * the codec to the outputs until end of stream or an exit request. The loop starts paused, so
 * nothing is decoded until startPlay clears mPaused, and stopPlay pauses it again. mSync and
 * mRunning let config wait for the previous run to finish, while callbackLock guards the native
 * handle shared between setCallback and the decode thread.
 */
package effect;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.valdanor.effect.render_engine_sdk.media.AudioEncodeConfig;

import renderengine.EffectKeyUtils;

import app.goku.ExceptionReporter;

import app.effect2.Foundations;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public abstract class AudioPlayerBase implements Runnable {

    private static final String TAG = EffectKeyUtils.addPrefix("EffectAudioPlayerBase");
    /**
     * Timeout in microseconds for each dequeueInputBuffer and dequeueOutputBuffer call, so one
     * loop pass blocks for about 10 ms at most when neither buffer is ready.
     */
    private static final int TIMEOUT_US = 5000;
    /**
     * Read once at construction; when true, createAudioTrack picks its channel mask from the
     * output constants instead of the input ones.
     */
    private final boolean abEnableOutMono;
    /**
     * Built by parseAudioInfo from the selected track; its sample rate and channel count size the
     * AudioTrack and go out with every PCM chunk. release clears it, which makes the getters fall
     * back to defaults and makes run end at once.
     */
    private AudioEncodeConfig mAudioEncodeConfig;
    private MediaFormat mAudioFormat;

    private MediaExtractor mExtractor;
    private MediaCodec mMediaCodec;
    private AudioTrack mAudioTrack;
    /**
     * Starts true so a freshly configured loop idles until startPlay; atomic because it is written
     * by callers and read by the decode thread.
     */
    private AtomicBoolean mPaused = new AtomicBoolean(true);
    /**
     * Set by exit or by config to stop the decode loop; run clears it after releasing resources.
     */
    private volatile boolean mWantExit = false;
    /**
     * Decides whether config creates an AudioTrack and whether run writes PCM to it.
     */
    private volatile boolean mNeedPlay = true;
    private static final int DEFAULT_AUDIO_BITRATE = 64 * 1000;
    /**
     * Largest chunk handed to onAudioFrameCapturedWrapper in one call; bigger decoded buffers are
     * split.
     */
    private static final int MAX_ENCODE_INPUT_SIZE = 65535;
    /**
     * Playback window in milliseconds; when positive, reading wraps to the start once a sample
     * lies this far past mFirstTimestamp.
     */
    private long mDuration = 0;
    /**
     * True only when config got loop == 0; at end of file the extractor then seeks back instead of
     * signalling end of stream.
     */
    private boolean mIsLoopEnabled = false;
    /**
     * Presentation time in microseconds of the first sample; origin for seeks, loop restarts and
     * the duration window.
     */
    private long mFirstTimestamp = 0;
    /**
     * Raised by seek and consumed by the decode loop, which flushes and repositions before reading
     * more input.
     */
    private volatile boolean mSeekEnable = false;
    private boolean decodeOutputEnd = false;
    private boolean decodeInputEnd = false;

    private final Object callbackLock = new Object();
    private final Object mSync = new Object();
    /**
     * True from a successful config until run finishes; guarded by mSync so config can wait for
     * the old loop.
     */
    private boolean mRunning = false;
    /**
     * Seek target in microseconds, written by seek and read by the decode thread.
     */
    private volatile long mCurTimeStamp = 0;
    /**
     * Native handle passed to onAudioFrameCapturedWrapper; zero means no frames are delivered.
     */
    private long mNativeAudioPlayer = 0;

    public AudioPlayerBase() {
        this.abEnableOutMono = Foundations.foundation().AB().isFlowControl("ab_effect_audio_out_mono_62800", true);
    }

    /**
     * Builds a streaming 16-bit PCM AudioTrack for the configured rate and channel count, or
     * returns null when parseAudioInfo has not produced a config.
     */
    private AudioTrack createAudioTrack()  {
        if (mAudioEncodeConfig != null) {
            int sampleRate = mAudioEncodeConfig.getAudioSampleRate();
            int channel = mAudioEncodeConfig.getChannelCount();
            int channelConfig = channel >= 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // One channel maps to mono and two or more to stereo, e.g. 2 channels with the flag on
            // gives CHANNEL_OUT_STEREO.
            if (abEnableOutMono) {
                channelConfig = channel < 2 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            }
            // The platform minimum is used directly as the track buffer, so the blocking
            // stream-mode write in run waits while it is full, which paces decoding to playback
            // speed.
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            Foundations.foundation().LOG().i(TAG, "createAudioTrack sample: %d, channel: %d, minBufferSize: %d", sampleRate, channel, bufferSizeInBytes);

            AudioTrack track =  new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSizeInBytes,
                    AudioTrack.MODE_STREAM);
            return track;
        } else {
            Foundations.foundation().LOG().e(TAG, "createAudioTrack fail audioFormat null");
            return null;
        }
    }

    /**
     * Selects the first track whose MIME type starts with audio/ so later readSampleData calls
     * return only that track's samples, and returns its format; null when no track is audio.
     */
    private MediaFormat getAudioTrackFormat(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            // 音频信息
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio/")) {
                extractor.selectTrack(i);
                return extractor.getTrackFormat(i);
            }
        }
        return null;
    }

    /**
     * Derives mAudioEncodeConfig from the selected format, e.g. 44100 Hz with 2 channels gives a
     * stereo config at DEFAULT_AUDIO_BITRATE; does nothing when no format was found.
     */
    private void parseAudioInfo() {
        if (mAudioFormat != null) {
            int sampleRate =  mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channel =  mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioEncodeConfig = new AudioEncodeConfig(sampleRate, channel,
                    channel >= 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
                    DEFAULT_AUDIO_BITRATE);
            Foundations.foundation().LOG().i(TAG, "parseAudioInfo sample: %d, channel: %d", sampleRate, channel);
        }
    }


    /**
     * Stops and frees extractor, decoder and track in that order and nulls each, so repeated calls
     * do nothing more; mAudioFormat is left as is.
     */
    private void release() {
        Foundations.foundation().LOG().i(TAG, "release() called");
        ExceptionReporter.runOnDefault(() -> {
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }

            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }

            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }

            if (mAudioEncodeConfig != null) {
                mAudioEncodeConfig = null;
            }
        }, TAG);
    }

    /**
     * Prepares a new source and starts decoding on a posted thread, returning false on any
     * failure. loop equal to 0 enables endless looping; duration is in milliseconds and, when
     * positive, limits each pass to that length. Playback stays paused until startPlay.
     */
    public boolean config(String musicPath, int loop, long duration) {
        Boolean success = ExceptionReporter.callWithTiming(() -> {

                    Foundations.foundation().LOG().i(TAG, "config() called: musicPath = [" + musicPath + "], loop = [" + loop + "], duration = [" + duration + "]");
                    // Asks a running loop to exit and blocks until run clears mRunning and
                    // notifies; an interrupt aborts the call with false and restores the interrupt
                    // flag.
                    synchronized (mSync) {
                        if (mRunning) {
                            mWantExit = true;
                        }
                        while (mRunning) {
                            try {
                                mSync.wait();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return Boolean.FALSE;
                            }
                        }
                        // Cleared here as well as in run, so a stale exit request does not stop
                        // the loop about to start.
                        mWantExit = false;
                    }
                    // Clears anything left over from an earlier failed config before new objects
                    // are opened.
                    release();
                    if (TextUtils.isEmpty(musicPath) || !new File(musicPath).exists()) {
                        Foundations.foundation().LOG().e(TAG, "startPlay fail, invalid path");
                        return Boolean.FALSE;
                    }
                    mExtractor = new MediaExtractor();
                    try {
                        mExtractor.setDataSource(musicPath);
                    } catch (Exception e) {
                        Foundations.foundation().LOG().e(TAG, Log.getStackTraceString(e));
                        release();
                        return Boolean.FALSE;
                    }
                    // Read before any track is selected; run reads it again once the audio track
                    // is selected.
                    mFirstTimestamp = mExtractor.getSampleTime();
                    mAudioFormat = getAudioTrackFormat(mExtractor);
                    if (mAudioFormat == null) {
                        Foundations.foundation().LOG().e(TAG, "invalid file with audio track..");
                        release();
                        return Boolean.FALSE;
                    }

                    parseAudioInfo();
                    try {
                        // The decoder is chosen from the track's MIME type alone.
                        mMediaCodec = MediaCodec.createDecoderByType(mAudioFormat.getString(MediaFormat.KEY_MIME));
                    } catch (IOException e) {
                        Foundations.foundation().LOG().e(TAG, Log.getStackTraceString(e));
                        release();
                        return Boolean.FALSE;
                    }

                    Foundations.foundation().LOG().i(TAG, "startDecode:" + musicPath + ", needPlay: " + true + ", loop: " + loop + ", duration: " + duration);

                    // Stored for run; only the loop flag and the window change how input is fed.
                    mDuration = duration;
                    mIsLoopEnabled = loop == 0;

                    // Every failure path below calls release so nothing opened so far stays held.
                    if (mNeedPlay) {
                        mAudioTrack = createAudioTrack();
                        if (mAudioTrack == null) {
                            Foundations.foundation().LOG().e(TAG, "create audioTrack fail");
                            release();
                            return Boolean.FALSE;
                        }
                    }
                    try {
                        mMediaCodec.configure(mAudioFormat,null, null, 0);
                        mMediaCodec.start();
                    } catch (Exception e) {
                        Foundations.foundation().LOG().e(TAG, "startDecode mediacodec fail");
                        release();
                        return Boolean.FALSE;
                    }
                    // Set before posting so a following config waits for this run even if the
                    // thread has not started yet.
                    synchronized (mSync) {
                        mRunning = true;
                    }
                    Foundations.foundation().THREAD().post(this);
                    return Boolean.TRUE;
                }
                ,TAG);
        // A null result from the wrapper is reported as false.
        return success !=null ? success : false;
    }

    /**
     * Only requests exit; the loop notices it within one pass, or at once while paused, and then
     * releases everything.
     */
    public void exit() {
        Foundations.foundation().LOG().i(TAG, "exit() called");
        mWantExit = true;
    }


    /**
     * Each getter returns a fixed default while no config exists.
     */
    public int getAudioBitRate() {
        return mAudioEncodeConfig != null ? mAudioEncodeConfig.getAudioBitRate() : 64100;
    }

    public int getAudioChannel() {
        return mAudioEncodeConfig != null ? mAudioEncodeConfig.getAudioChannel() : 2;
    }

    public int getAudioSampleRate() {
        return mAudioEncodeConfig != null ? mAudioEncodeConfig.getAudioSampleRate() : 44100;
    }

    public int getChannelCount() {
        return mAudioEncodeConfig != null ? mAudioEncodeConfig.getChannelCount() : 2;
    }

    /**
     * Null until config parses a format, and again after release.
     */
    public AudioEncodeConfig getAudioConfig() {
        return mAudioEncodeConfig;
    }

    /**
     * The value in seconds is scaled to microseconds and offset by the first sample time. For
     * example, 2.5 gives 2500000 + mFirstTimestamp. The seek is applied on the decoding thread at
     * its next loop pass.
     */
    public void seek(float time) {
        Foundations.foundation().LOG().i(TAG, "seek() called: seconds = [" + time + "]");
        mCurTimeStamp = (long) (time * 1000000.0) + mFirstTimestamp;
        mSeekEnable = true;
    }

    /**
     * Replaced under callbackLock so the decode thread never swaps handles in the middle of a
     * delivery; passing 0 stops delivery.
     */
    public void setCallback(long callback) {
        Foundations.foundation().LOG().i(TAG, "setCallback() called: callback = [" + callback + "]");
        synchronized (callbackLock) {
            mNativeAudioPlayer = callback;
        }
    }


    /**
     * Unpauses the decode loop, which a fresh config needs before any data is decoded; always
     * returns true.
     */
    public boolean startPlay() {
        Foundations.foundation().LOG().i(TAG, "startPlay() called");
        this.mPaused.set(false);
        this.mNeedPlay = true;
        return true;
    }

    /**
     * The loop keeps its position and sleeps in 1 ms steps until startPlay or exit.
     */
    public void stopPlay() {
        Foundations.foundation().LOG().i(TAG, "stopPlay() called");
        this.mPaused.set(true);
    }

    /**
     * Feeds samples into the codec, drains decoded PCM to the callback and the AudioTrack, then
     * releases everything; the mSync block runs after the wrapped body returns and wakes a waiting
     * config.
     */
    @Override
    public void run() {
        ExceptionReporter.runOnDefault(() -> {
            Foundations.foundation().LOG().i(TAG, "innerRun..");
            // Without a config there is nothing to play; release and end, still reaching the
            // notify below.
            if (mAudioEncodeConfig == null) {
                release();
                return;
            }


            // Re-read now that the audio track is selected, so loops and seeks start from its
            // first sample.
            mFirstTimestamp = mExtractor.getSampleTime();
            // Uses the array-based buffer API, so the output array must be refreshed on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            if (mNeedPlay && mAudioTrack != null) {
                mAudioTrack.play();
            }

            decodeOutputEnd = false;
            decodeInputEnd = false;
            while (!decodeOutputEnd && !mWantExit) {
                // Paused or not yet started: sleep in 1 ms steps, still reacting to exit.
                while (mPaused.get() && !mWantExit) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Flushing codec and track drops audio queued for the old position before the
                // extractor jumps to the nearest sync sample at or before mCurTimeStamp.
                if (mSeekEnable) {
                    mMediaCodec.flush();
                    mAudioTrack.flush();
                    mExtractor.seekTo(mCurTimeStamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    mSeekEnable = false;
                }
                if (!decodeInputEnd) {
                    // Input is fed only until end of stream has been queued; output keeps draining
                    // afterwards.
                    int inputIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inputIndex];
                        int sampleSize = mExtractor.readSampleData(buffer, 0);
                        // A negative size means the extractor is out of samples: either rewind for
                        // looping or queue an empty end-of-stream buffer once.
                        if (sampleSize < 0) {
                            if (mIsLoopEnabled) {
                                mExtractor.seekTo(this.mFirstTimestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            } else {
                                mMediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                decodeInputEnd = true;
                            }
                        } else {
                            // The sample is queued with its own presentation time before advance
                            // moves to the next one.
                            mMediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, mExtractor.getSampleTime(), 0);
                            mExtractor.advance();
                            if (mDuration > 0) {
                                // The next sample's offset in microseconds is compared with the
                                // millisecond window times 1000; e.g. 3000 ms wraps once the
                                // offset reaches 3000000 µs.
                                long delta = mExtractor.getSampleTime() - this.mFirstTimestamp;
                                if (delta >= mDuration * 1000) {
                                    mExtractor.seekTo(this.mFirstTimestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    Foundations.foundation().LOG().i(TAG, "from head");
                                }
                            }
                        }
                    }
                }
                int outputIndex = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                // Format changes and timeouts need no action; the next pass simply tries again.
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    case MediaCodec.INFO_TRY_AGAIN_LATER:

                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffers = mMediaCodec.getOutputBuffers();
                        break;
                    default:
                        // Empty buffers, such as a bare end-of-stream marker, are released without
                        // delivery.
                        if (info.size > 0) {
                            ByteBuffer buffer = outputBuffers[outputIndex];
                            // Copied out once so the same bytes go to both the callback and the
                            // AudioTrack.
                            byte[] byteBuffer = new byte[info.size];
                            buffer.get(byteBuffer);
                            // Checked first without the lock to skip locking when no callback is
                            // set, then rechecked under callbackLock because setCallback may have
                            // cleared it meanwhile.
                            if (mNativeAudioPlayer != 0) {
                                synchronized (callbackLock) {
                                    if (mNativeAudioPlayer != 0) {
                                        long timeStampUs = info.presentationTimeUs;
                                        int dataLen = info.size;
                                        // split large frames into chunks of at most MAX_ENCODE_INPUT_SIZE bytes
                                        if (dataLen > MAX_ENCODE_INPUT_SIZE) {
                                            // For example a 150000-byte buffer goes out as 65535,
                                            // 65535 and 18930 bytes, all with the same
                                            // presentation time.
                                            int offset = 0;
                                            while (dataLen > MAX_ENCODE_INPUT_SIZE) {
                                                byte[] tmpBuffer = new byte[MAX_ENCODE_INPUT_SIZE];
                                                System.arraycopy(byteBuffer, offset, tmpBuffer, 0, MAX_ENCODE_INPUT_SIZE);
                                                onAudioFrameCapturedWrapper(mNativeAudioPlayer, tmpBuffer, MAX_ENCODE_INPUT_SIZE, mAudioEncodeConfig.getAudioSampleRate(), mAudioEncodeConfig.getChannelCount(), 2, timeStampUs);
                                                dataLen -= MAX_ENCODE_INPUT_SIZE;
                                                offset += MAX_ENCODE_INPUT_SIZE;
                                            }
                                            if (dataLen > 0) {
                                                byte[] tmpBuffer = new byte[dataLen];
                                                System.arraycopy(byteBuffer, offset, tmpBuffer, 0, dataLen);
                                                onAudioFrameCapturedWrapper(mNativeAudioPlayer, tmpBuffer, dataLen, mAudioEncodeConfig.getAudioSampleRate(), mAudioEncodeConfig.getChannelCount(), 2, timeStampUs);
                                            }
                                        } else {
                                            onAudioFrameCapturedWrapper(mNativeAudioPlayer, byteBuffer, dataLen, mAudioEncodeConfig.getAudioSampleRate(), mAudioEncodeConfig.getChannelCount(), 2, timeStampUs);
                                        }
                                    }
                                }
                            }
                            // Written after the callback, so the callback sees each chunk before
                            // it is played.
                            if (mNeedPlay && mAudioTrack != null) {
                                mAudioTrack.write(byteBuffer, 0, info.size);
                            }
                            buffer.clear();
                        }
                        // Each dequeued output buffer is handed back, even an empty one, so the
                        // codec can refill it.
                        mMediaCodec.releaseOutputBuffer(outputIndex, false);
                        break;
                }

                // The loop ends when the decoder emits the end-of-stream buffer that follows the
                // end-of-stream input queued above.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Foundations.foundation().LOG().i(TAG, "BUFFER_FLAG_END_OF_STREAM");
                    decodeOutputEnd  = true;
                }
            }
            // Resources are released on the decode thread, and the exit request is cleared for the
            // next config.
            release();
            mWantExit = false;
        }, TAG);
        // Reached whether the loop ended normally or by exit; wakes config waiting for the old
        // run.
        synchronized (mSync) {
            mRunning = false;
            mSync.notifyAll();
        }
    }

    /**
     * Receives each PCM chunk with the native handle, sample rate, channel count, the constant 2
     * as sample format and the buffer's presentation time in microseconds; called on the decode
     * thread while callbackLock is held.
     */
    public abstract void onAudioFrameCapturedWrapper(long callback, byte[] pcm, int len, int audioSamplerate, int audioChannelCount, int sampleFormat, long pstTime);
}
