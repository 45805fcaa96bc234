/*
 * Wraps an OutputStream and reports a running byte count to a ProgressListener after each write,
 * passing the data to the delegate when one is set. A negative totalLength means the size is
 * unknown; then every write reports -1, -1 and bytesWritten is left unchanged.
 */
package net.zallario;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.pdddiinterface.network.ProgressListener;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream {
    /**
     * When this is null, the stream still counts and reports progress, but the bytes are not
     * written anywhere.
     */
    @Nullable public final OutputStream delegate;
    public final ProgressListener listener;
    public long totalLength;
    public long bytesWritten;

    public ProgressOutputStream(@NonNull OutputStream out, @NonNull ProgressListener listener, long length) {
        this.delegate = out;
        this.listener = listener;
        this.totalLength = length;
    }

    @Override
    public void close() throws IOException {
        if (this.delegate != null) {
            this.delegate.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (this.delegate != null) {
            this.delegate.flush();
        }
    }

    @Override
    public void write(@NonNull byte[] buffer, int offset, int length) throws IOException {
        if (this.delegate != null) {
            this.delegate.write(buffer, offset, length);
        }
        if(totalLength < 0L) {//Length号未设置，告诉调用方此时进度未知
            listener.onProgress(-1L, -1L);
            return;
        }
        // The amount added is the smaller of length and the buffer size: writing 100 bytes from a
        // 4096 byte buffer adds 100.
        if(length < buffer.length)
            bytesWritten += length;
        else
            bytesWritten += buffer.length;
        // Reported after the delegate write returns, so a write that throws reports no progress.
        listener.onProgress(bytesWritten, totalLength);
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (this.delegate != null) {
            this.delegate.write(oneByte);
        }
        if(totalLength < 0L) {//Length号未设置，告诉调用方此时进度未知
            listener.onProgress(-1, -1L);
            return;
        }
        // A single byte always adds exactly 1 before reporting.
        bytesWritten += 1;
        listener.onProgress(bytesWritten, totalLength);
    }
}
