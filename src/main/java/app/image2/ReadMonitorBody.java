/*
 * Wraps a response body so that every read through source() is counted. It logs an error when the
 * body is closed, or its read timeout is queried, before the declared content length has been
 * read. Length, type and bytes come from the delegate.
 */
package app.image2;

import com.valdanor.core.log.Logger;

import app.util.StackTraceUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class ReadMonitorBody extends ResponseBody {
    public final HttpUrl url;
    public final ResponseBody delegate;
    public BufferedSource bufferedSource;
    public long totalBytesRead = 0L;
    public long fullLength = 0L;
    public int mode;

    public ReadMonitorBody(HttpUrl url, ResponseBody delegate, int mode) {
        this.url = url;
        this.delegate = delegate;
        this.mode = mode;
    }

    @Override
    public void close() {
        // E.g. a content length of 1000 with 600 bytes read logs at close; a body never read has
        // fullLength 0 and logs nothing.
        if (totalBytesRead < fullLength) {
            Logger.e("Image.ResponseBody", "ResponseError stream close abnormal, totalBytesRead:%d, fullLength:%d, url:%s", totalBytesRead, fullLength, url.toString());
        }
        super.close();
    }

    @Override
    public BufferedSource source() {
        // Created lazily once, so all reads pass through the same counting source.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            @Override
            public Timeout timeout() {
                if (totalBytesRead < fullLength) {
                    Logger.e("Image.ResponseBody", "response read timeout, url:%s, totalBytesRead:%d, fullLength:%d, stackInfo:%s",
                            url.toString(), totalBytesRead, fullLength,
                            StackTraceUtils.getStackInfo());
                }
                return super.timeout();
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long percentRead = super.read(sink, byteCount);
                // Refreshed on each read; an unknown length of -1 makes both checks false, so such
                // bodies are never reported.
                fullLength = delegate.contentLength();
                if (percentRead == -1L) {
                    // At end of stream the count is set to the full length, so a finished body
                    // does not log.
                    totalBytesRead = fullLength;
                } else {
                    totalBytesRead += percentRead;
                }
                return percentRead;
            }
        };
    }
}
