/*
 * Streams one part of a file as an OkHttp request body. The constructor copies the part's path,
 * offset, size and chunk size from a SegmentInfo. writeTo then skips to the offset and copies the
 * part to the sink in chunks of at most segmentSize bytes. contentLength reports partSize, which
 * is the total number of bytes the loop requests.
 */
package net.zallario;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import segment.SegmentInfo;

public class FileSegmentRequestBody extends RequestBody {
    public int segmentSize;
    public int partSize;
    public long offset;
    public MediaType mediaType;
    public String filePath;
    public int partIndex;

    public FileSegmentRequestBody(@NonNull MediaType type, @NonNull SegmentInfo segment) {
        super();
        this.mediaType = type;
        this.filePath = segment.getFilePath();
        this.partIndex = segment.getPartIndex();
        this.partSize = segment.getPartSize();
        this.segmentSize = segment.getSegmentSize();
        this.offset = segment.getOffset();
    }
    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // An offset of 0 needs no skip. Any other offset must be skipped in full, or the write
            // fails with an IOException rather than sending bytes from the wrong place.
            if(offset != 0) {
                long skipRes = fis.skip(offset);
                if(skipRes != offset)//过滤掉等于0，此时不用skip
                    throw new IOException("CustomInputStreamModel skip failed");
            }
            // Ceiling division of partSize by segmentSize: for partSize 250 and segmentSize 100,
            // (249 / 100) + 1 = 3 loops.
            int loopCount = (partSize - 1) / segmentSize + 1;
            Logger.i("galerie.upload.CustomInputStreamModel", "partIndex:%d, partSize:%d, offSet:%d, loopCount:%d", partIndex, partSize, offset, loopCount);
            byte[] buffer = new byte[segmentSize];

            for(int i = 0; i < loopCount; ++i) {
                // Every chunk but the last is segmentSize long, and the last takes the remainder:
                // 250 - 100 * 2 = 50 in the example above.
                int chunkSize = i == loopCount - 1 ? this.partSize - this.segmentSize * i : this.segmentSize;
                int byteCount = fis.read(buffer, 0, chunkSize);
                Logger.d("galerie.upload.CustomInputStreamModel", "loop:" + i + " byteCount:" +  byteCount);
                // Only the count this read returned is written, so a short read sends just the
                // bytes actually read.
                sink.buffer().write(buffer, 0, byteCount);
                sink.o();
            }

        } finally {
            // A failure to close is swallowed, so it never replaces an exception thrown by the
            // write above.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioException) {
                }
            }
        }
    }

    @Override
    public long contentLength() {
        return partSize;
    }

    @NonNull
    @Override
    public MediaType contentType() {
        return mediaType;
    }
}
