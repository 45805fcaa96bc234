package breakpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * How far a download task got: the bytes already in its file (totalOffset) out of the length the
 * server announced (totalLength, -1 while unknown), and the entity tag to resume against.
 */
public class TaskBreakpoint {
    private final int id;
    @NonNull
    private final String url;
    @NonNull
    private final File file;
    private volatile long totalLength;
    private volatile long totalOffset;
    @Nullable
    private volatile String etag;

    public TaskBreakpoint(int id, @NonNull String url, @NonNull File file, long totalLength, @Nullable String etag) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.totalLength = totalLength;
        this.etag = etag;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public File getFile() {
        return file;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getTotalOffset() {
        return totalOffset;
    }

    public void setTotalOffset(long totalOffset) {
        this.totalOffset = totalOffset;
    }

    public void increaseOffset(long increaseBytes) {
        totalOffset += increaseBytes;
    }

    @Nullable
    public String getEtag() {
        return etag;
    }

    public void setEtag(@Nullable String etag) {
        this.etag = etag;
    }

    /**
     * True when the whole announced length is in the file.
     */
    public boolean isCompleted() {
        return totalLength > 0 && totalOffset == totalLength && file.length() == totalLength;
    }

    @NonNull
    @Override
    public String toString() {
        return "TaskBreakpoint{id=" + id + ", url=" + url + ", file=" + file
                + ", totalLength=" + totalLength + ", totalOffset=" + totalOffset + ", etag=" + etag + "}";
    }
}
