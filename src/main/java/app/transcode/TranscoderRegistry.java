package app.transcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains a list of {@link app.transcode.ResourceTranscoder}s for specific resource classes and provides access to the registered
 * {@link app.transcode.ResourceTranscoder}s.
 */
public class TranscoderRegistry {
  /**
   * One shared mutable key serves every lookup, so no key is allocated per call. It may only be
   * touched while holding its own lock.
   */
  public static final f6.SafeModeApi lookupKey = new f6.SafeModeApi();

  public final Map<f6.SafeModeApi, ResourceTranscoder<?, ?>> transcoders = new HashMap<>();

  /**
   * Returns an {@link app.transcode.ResourceTranscoder} for the given
   * translation
   *
   * @param resourceClass The class of resource to be transformed (for example,
   *     {@link android.graphics.Bitmap}).
   * @param transcodeClass    The class that will be returned after transcoding (for example,
   *     {@link android.graphics.drawable.BitmapDrawable}).
   * @param <Z>               The type of resource that will be transcoded.
   * @param <R>               The type of resource that will be returned.
   */
  @SuppressWarnings("unchecked")
  public <Z, R> ResourceTranscoder<Z, R> getTranscoder(
          Class<Z> resourceClass, Class<R> transcodeClass) {
    // Equal classes need no registration; the identity transcoder covers them.
    if (transcodeClass.equals(resourceClass)) {
      return (ResourceTranscoder<Z, R>) IdentityTranscoder.getIdentity();
    }

    ResourceTranscoder<?, ?> result;
    // Setting and reading must share one lock, or another thread could overwrite the key between
    // the two steps.
    synchronized (lookupKey) {
      lookupKey.set(resourceClass, transcodeClass);
      result = transcoders.get(lookupKey);
    }
    // A missing pair is an error, so callers never receive null.
    if (result == null) {
      throw new IllegalArgumentException(
          "No transcoder registered for " + resourceClass + " and " + transcodeClass);
    }
    return (ResourceTranscoder<Z, R>) result;
  }

  /**
   * Registers an {@link app.transcode.ResourceTranscoder} to convert
   * resources of the given register class to the given transcode class.
   *
   * @param registerClass The class of resource to be transcoded.
   * @param transcodeClass    The class of resource that will be returned by the transcoder.
   * @param transcoder        The transcoder that will do the conversion.
   * @param <Z>               The type of resource that will be transcoded.
   * @param <R>               The type of the resource that will be returned.
   */
  public <Z, R> void register(
          Class<Z> registerClass,
          Class<R> transcodeClass,
          ResourceTranscoder<Z, R> transcoder) {
    // Each entry gets its own key. Storing the shared lookup key would let later lookups rewrite
    // keys already in the map.
    transcoders.put(new f6.SafeModeApi(registerClass, transcodeClass), transcoder);
  }
}
