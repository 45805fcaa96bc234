package enhance;

/**
 * Stand-in for the image-enhance configuration of the native effect engine (not rebuilt here):
 * passed to an image processor when it is created; it carries no settings.
 */
public class BannerAdapter {
}
