/*
 * Decorates a RequestBody so that writing it reports upload progress. writeTo routes the wrapped
 * body through a ProgressOutputStream built over the sink's output stream, while length and
 * content type pass through unchanged. With no listener the body writes straight to the sink. With
 * no body nothing is written, the length is 0 and the type is null.
 */
package net.zallario;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.pdddiinterface.network.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    @Nullable
    public final RequestBody body;
    @Nullable
    public ProgressListener progressListener;

    public ProgressRequestBody(@NonNull RequestBody body, @Nullable ProgressListener progressListener) {
        this.body = body;
        this.progressListener = progressListener;
    }


    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        if(null != body) {
            if(null == progressListener) {
                body.writeTo(sink);
                return;
            }
            // contentLength() is passed as the total, so a wrapped body that reports -1 turns
            // every progress event into -1, -1.
            BufferedSink bufferSink = Okio.buffer(Okio.sink(new ProgressOutputStream(sink.outputStream(), progressListener, contentLength())));
            body.writeTo(bufferSink);
            // Pushes the bytes still held in this local buffer through to the sink; without it the
            // tail of the body could stay behind here.
            bufferSink.flush();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return body == null ? 0 : body.contentLength();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return body == null ? null : body.contentType();
    }
}
