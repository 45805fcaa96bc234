/*
 * Throttles an upload body by writing it in segments and sleeping 100 ms after each one, for
 * either an in-memory byte array or a file. The segment size is speedLimit * 1024 / 10 bytes, so
 * with ten pauses a second the rate stays near speedLimit KiB per second while the writes
 * themselves are fast. Both paths hand each segment to the sink before pausing. An interrupt
 * during a pause becomes an InterruptedIOException, and the thread's interrupt flag is set again.
 */
package net.zallario;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import util.CloseUtils;

public class SpeedLimitRequestBody extends RequestBody {
    public MediaType mediaType;
    public byte[] bytes;
    public File file;
    public long segmentSize;
    public boolean useFile;
    public long length;


    public SpeedLimitRequestBody(@NonNull MediaType type, byte[] bytes, @NonNull long speedLimit) {
        this.mediaType = type;
        this.bytes = bytes;
        this.length = bytes.length;
        // For speedLimit 50: 50 * 1024 / 10 = 5120 bytes per segment.
        this.segmentSize = ((long)speedLimit * 1024) / 10;
        this.useFile = false;
        Logger.i("GlobalFactory.SpeedLimit", "byte[] speed limit:%d", speedLimit);
    }

    public SpeedLimitRequestBody(@NonNull MediaType type, @NonNull File file, @NonNull long speedLimit) {
        this.mediaType = type;
        this.file = file;
        this.segmentSize = ((long)speedLimit * 1024) / 10;
        this.useFile = true;
        Logger.i("GlobalFactory.SpeedLimit", "file speed limit:%d", speedLimit);
    }

    @Override
    public long contentLength() {
        if (useFile) {
            // Read from the file on each call, so a file that changes size between calls reports a
            // different length.
            return file.length();
        } else {
            return length;
        }
    }

    @NonNull
    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        if (!useFile) {
            //使用byte[]
            int loop = (int)((length - 1) / segmentSize) + 1;
            int offset = 0;
            for (int i = 0; i < loop; i++) {
                try {
                    int writeBytes = (int) Math.min((long)(length - offset), (long)segmentSize);
                    sink.buffer().write(bytes, offset, writeBytes);
                    sink.o();
                    offset += writeBytes;
                    Logger.d("GlobalFactory.SpeedLimit", "write bytes:%d, offset:%d, finish segment, sleep", writeBytes, offset);
                    // The pause follows every segment, the last one included.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.i("GlobalFactory.SpeedLimit", e.toString());
                    // The interrupt flag is restored before rethrowing, so code above the I/O
                    // layer can still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException(e.toString());
                }
            }
            return;
        }

        File useFile = file;

        Source source = null;
        // Caps how many bytes the next read may take. It shrinks within a segment and returns to
        // segmentSize once a segment is complete.
        long realSpeedLimitBytes = segmentSize;
        try {
            source = Okio.source(useFile);
            long total = 0L;
            while (true) {
                long segmentBytes = 0L;
                while (true) {
                    // A read may return fewer bytes than asked for, so the inner loop keeps
                    // reading until the segment total reaches segmentSize.
                    long bytes = source.read(sink.buffer(), realSpeedLimitBytes);
                    if (bytes == -1L) {
                        // End of file ends the body without a further pause.
                        return;
                    }
                    sink.o();
                    total += bytes;
                    segmentBytes += bytes;
                    Logger.d("GlobalFactory.SpeedLimit", "realSpeedLimitBytes:%d, segmentBytes:%d, total bytes: %d", segmentSize, segmentBytes, total);
                    // Trace for segmentSize 5120: a read of 3000 leaves segmentBytes below 5120,
                    // so the cap becomes 5120 - 3000 = 2120. A second read reaching 5120 triggers
                    // the pause, and the outer loop restarts segmentBytes at 0 with the cap back
                    // at 5120.
                    realSpeedLimitBytes = segmentSize;
                    if (segmentBytes >= realSpeedLimitBytes) {
                        Logger.d("GlobalFactory.SpeedLimit", "finish segment, sleep");
                        Thread.sleep(100);
                        break;
                    }
                    // request only what is left of the current segment
                    realSpeedLimitBytes -= segmentBytes;
                }
            }
        } catch (InterruptedException e) {
            Logger.i("GlobalFactory.SpeedLimit", e.toString());
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.toString());
        } finally {
            // Runs on every exit, including the return at end of file.
            CloseUtils.closeQuietly(source);
        }
    }

}
