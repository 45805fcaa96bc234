package okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 * Source 就和名字一样，提供字节流。
 */
public interface Source extends Closeable {
  /**
   * Removes at least 1, and up to {@code byteCount} bytes from this and appends them to
   * {@code sink}. Returns the number of bytes read, or -1 if this source is exhausted.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /** Returns the timeout for this source. */
  Timeout timeout();

  /**
   * Closes this source and releases the resources held by this source.
   * 关闭当前 source 并且释放其持有的资源
   */
  @Override void close() throws IOException;
}
