package iris2;

/**
 * Cache that an IrisContext may offer to the Iris downloader; the app's contexts offer none.
 */
public interface IrisCache {
}
