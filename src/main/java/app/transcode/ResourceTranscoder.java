package app.transcode;

import com.bumptech.glide.load.engine.i_2;

/**
 * An interface for converting one type of resource to another.
 *
 * @param <Z> The type of the resource being converted.
 * @param <R> The type of the resource to be returned.
 */
public interface ResourceTranscoder<Z, R> {

  /**
   * Implementations may return the very wrapper they were given.
   */
  i_2<R> transcode(i_2<Z> toTranscode);

  String getId();
}
