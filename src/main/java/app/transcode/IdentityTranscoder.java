package app.transcode;

import com.bumptech.glide.load.engine.i_2;

/**
 * Returns the resource passed to {@link #transcode(i_2)} as-is.
 *
 * @param <Z> The type of the resource that will be returned.
 */
public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  /**
   * One instance serves every type, because transcode never inspects or changes the resource.
   */
  public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

  /**
   * Returns an empty id.
   */
  @Override
  public String getId() {
    return "";
  }

  @Override
  public i_2<Z> transcode(i_2<Z> toTranscode) {
    return toTranscode;
  }

  /**
   * The unchecked cast holds since input and output are the same object.
   */
  public static <Z> ResourceTranscoder<Z, Z> getIdentity() {
    return (ResourceTranscoder<Z, Z>) IDENTITY;
  }
}
